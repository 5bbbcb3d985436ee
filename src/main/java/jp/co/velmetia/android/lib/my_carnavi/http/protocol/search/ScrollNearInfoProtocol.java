package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 周辺カテゴリ（スクロール表示）検索リクエストプロトコル
 * The reply is read by SearchDataParse.getScrollNear, or getScrollNearSpot for icon type "21".
 */
public class ScrollNearInfoProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	/**
	 * コンストラクタ
	 */
	public ScrollNearInfoProtocol() {
		mProtocol = PROTOCOL_SCROLL_NEAR_INFO;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = 0;

		// アイコン種別（カテゴリ）
		byte[] iconType = map.get("iconType").getBytes("SJIS");
		short iconTypeLen = (short) iconType.length;
		count += 2;
		count += iconTypeLen;

		// 経度(東京座標)
		count += 4;
		// 緯度(東京座標)
		count += 4;
		// 半径
		count += 4;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(iconTypeLen);
		buffer.put(iconType);

		// Longitude, latitude, radius: 4-byte big-endian ints, in the order of the other near
		// searches.
		buffer.putInt(Integer.parseInt(map.get("longitude")));
		buffer.putInt(Integer.parseInt(map.get("latitude")));
		buffer.putInt(Integer.parseInt(map.get("radius")));

		return buffer.array();
	}
}
