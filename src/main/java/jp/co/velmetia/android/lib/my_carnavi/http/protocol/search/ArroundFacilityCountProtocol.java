/*
 * Encodes the request for a count of nearby facilities: a length-prefixed Shift_JIS "searchCode",
 * then longitude, latitude and radius as four-byte ints. The layout matches
 * AroundDetailSearchProtocol except that it has no second string.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 
 * 周辺件数取得リクエストプロトコル
 * 
 */
public class ArroundFacilityCountProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	public ArroundFacilityCountProtocol() {
		mProtocol = PROTOCOL_SEARCH_AROUND_COUNT;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol#getSendData
	 * ()
	 */
	@Override
	public byte[] getSendData() throws Exception {

		// データサイズ合計値
		short count = 0;

		// ジャンルコード
		short searchStrLen = (short) map.get("searchCode").getBytes("SJIS").length;
		// For example, a 3-byte code gives a count of 2 + 3 + 12 = 17.
		count += 2;
		count += searchStrLen;

		// 経度(東京座標)
		count += 4;
		// 緯度(東京座標)
		count += 4;
		// 半径
		count += 4;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		// ジャンルコード
		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchCode").getBytes("SJIS"));

		// 経度(東京座標)
		int longitude = Integer.parseInt(map.get("longitude"));
		// The map values must be decimal integer strings, because a missing key or non-numeric
		// text makes Integer.parseInt throw.
		buffer.putInt(longitude);

		// 緯度(東京座標)
		int latitude = Integer.parseInt(map.get("latitude"));
		buffer.putInt(latitude);

		// 半径
		int radius = Integer.parseInt(map.get("radius"));
		buffer.putInt(radius);

		return buffer.array();
	}

}
