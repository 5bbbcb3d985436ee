/*
 * Sends map data as a UTF-8 form body of the shape MAP_DATA=<data>, to the base URL with the
 * protocol code appended as the REQCMD parameter.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.charset.StandardCharsets;

import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class SimplifiedMapProtocol extends Protocol {
	private String mMapData;

	public SimplifiedMapProtocol(String mapData) {
		mMapData = mapData;
		setProtocol(PROTOCOL_SIMPLIFIED_MAP);
	}

	/**
	 * GETメソッドURL作成処理
	 * 
	 * @return
	 */
	@Override
	public String getUrl() {
		LogUtil.d("SimplifiedMapProtocol", "getUrl: " + mFEUrl + "&REQCMD="
				+ mProtocol);
		// Appends with "&", so mFEUrl must already contain a query string.
		return mFEUrl + "&REQCMD=" + mProtocol;
	}

	/**
	 * データをバイト配列へ変換
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public byte[] getSendData() throws Exception {
		// 地図データの格納
		String strData = "MAP_DATA=" + mMapData;

		byte[] bytes = null;

		bytes = strData.getBytes(StandardCharsets.UTF_8);

		return bytes;
	}

}
