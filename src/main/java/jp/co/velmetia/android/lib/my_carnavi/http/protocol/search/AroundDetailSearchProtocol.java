/*
 * Encodes a nearby search request: two length-prefixed Shift_JIS strings, "searchCode" and
 * "genreCode", followed by longitude, latitude and radius as four-byte ints parsed from the map.
 * The buffer size is summed before allocation and must match the writes that follow.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 周辺詳細検索リクエストプロトコル
 * 
 * 
 */
public class AroundDetailSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;
	
	public AroundDetailSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_AROUND_DETAIL;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = (short) 0;

		// 分かち書きキーワード
		short searchStrLen = (short) map.get("searchCode").getBytes("SJIS").length;
		count += searchStrLen + 2;

		// ジャンルコード
		short genreCode = (short) map.get("genreCode").getBytes("SJIS").length;
		// genreCode holds the byte length of the genre code, not the code itself.
		count += genreCode + 2;

		// 経度
		count += 4;

		// 緯度
		count += 4;

		// 半径
		count += 4;

		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchCode").getBytes("SJIS"));

		buffer.putShort(genreCode);
		buffer.put(map.get("genreCode").getBytes("SJIS"));

		// Longitude is written before latitude here. Each map value must parse as an int, or
		// getSendData throws NumberFormatException.
		int longitude = Integer.parseInt(map.get("longitude"));
		buffer.putInt(longitude);	
		
		int latitude = Integer.parseInt(map.get("latitude"));
		buffer.putInt(latitude);
				
		int radius = Integer.parseInt(map.get("radius"));
		buffer.putInt(radius);

		return buffer.array();
	}

}
