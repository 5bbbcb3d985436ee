/*
 * Encodes an address search request made of a search string followed by two coordinates.
 * getSendData sizes the buffer first, then writes the Shift_JIS length and bytes of "searchValue",
 * followed by the map's "latitude" and "longitude" entries parsed as ints.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 
 * 住所(丁目)検索リクエストプロトコルです。
 * 
 */
public class AddressChomeSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	public AddressChomeSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_ADDRESS_CHOME;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {
		short count = (short) 0;

		// 検索キーワード
		short searchStrLen = (short) map.get("searchValue").getBytes("SJIS").length;
		// For example, a 6-byte search string gives a 16-byte payload: 2 + 6 + 4 + 4.
		count += searchStrLen + 2;

		// 東京座標緯度
		count += 4;

		// 東京座標経度
		count += 4;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchValue").getBytes("SJIS"));

		// Latitude and longitude must be decimal integer strings, or Integer.parseInt throws
		// NumberFormatException. Latitude is written before longitude.
		int latitude = Integer.parseInt(map.get("latitude"));
		buffer.putInt(latitude);
		int longitude = Integer.parseInt(map.get("longitude"));
		buffer.putInt(longitude);

		return buffer.array();
	}

}
