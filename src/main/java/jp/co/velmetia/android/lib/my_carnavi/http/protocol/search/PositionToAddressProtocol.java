package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 緯度経度から住所変換API<br>
 * 緯度経度から住所を取得するリクエストプロトコルクラス (the reverse of AddressToPositionProtocol).
 * The reply is read by SearchDataParse.getAddress.
 */
public class PositionToAddressProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	/**
	 * コンストラクタ
	 */
	public PositionToAddressProtocol() {
		mProtocol = PROTOCOL_POSITION_TO_ADDRESS;
	}

	/**
	 * @param map "longitude" and "latitude": degrees times 10^7 as decimal strings
	 */
	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		// 経度・緯度 (4 bytes each, longitude first like the other position requests)
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putInt(Integer.parseInt(map.get("longitude")));
		buffer.putInt(Integer.parseInt(map.get("latitude")));

		return buffer.array();
	}
}
