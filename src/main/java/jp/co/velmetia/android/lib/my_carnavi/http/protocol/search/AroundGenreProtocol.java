/*
 * Encodes the request for genres around a point, sending only the map's "searchCode" as a two-byte
 * Shift_JIS byte length followed by its bytes. setData must supply a map containing that key
 * before getSendData.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 周辺ジャンル取得リクエストプロトコル
 * 
 * 
 */
public class AroundGenreProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	public AroundGenreProtocol() {
		mProtocol = PROTOCOL_SEARCH_AROUND_GENRE;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = 0;

		// 大ジャンルコード
		short genreCodeLen = (short) map.get("searchCode").getBytes("SJIS").length;
		// An empty code still yields two bytes: a zero length with no data.
		count += 2;
		count += genreCodeLen;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(genreCodeLen);
		buffer.put(map.get("searchCode").getBytes("SJIS"));

		return buffer.array();
	}

}
