/*
 * Encodes a request for further store results over a range. setData stores the search map together
 * with the area code, search type, sort byte and position. getSendData writes a length-prefixed
 * Shift_JIS search text, the search type, the area code, the sort byte, latitude, longitude, and
 * the "startIndex" and "endIndex" map values as four-byte ints.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * もっと見るお店検索リクエストプロトコル
 * 
 * 
 */
public class MoreStoreSearchProtocol extends SearchProtocol {

	// 位置指定なしの場合は、0が上がる
	private int latitude = 0;
	private int longitude = 0;
	// 1で有効
	private byte orderByNearByte;
	private String searchAreaCode;
	private int searchType;

	private HashMap<String, String> map;

	public MoreStoreSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_FREEWORD_STORE_DETAIL_VAR2;
	}

	/**
	 * Every argument replaces the previous value. map and searchAreaCode must be non-null before
	 * getSendData.
	 */
	public void setData(HashMap<String, String> map, String searchAreaCode, int searchType, byte orderByNearByte, int latitude,
			int longitude) {
		this.map = map;
		this.searchAreaCode = searchAreaCode;
		this.searchType = searchType;
		this.orderByNearByte = orderByNearByte;
		this.latitude = latitude;
		this.longitude = longitude;

	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = (short) 0;

		// 分かち書きキーワード
		short searchStrLen = (short) map.get("searchValue").getBytes("SJIS").length;
		count += searchStrLen + 2;

		// 検索タイプ
		count += 4;

		// 検索エリア
		count += searchAreaCode.length() + 2;

		// ソートオーダー
		count += 1;

		// 緯度
		count += 4;

		// 経度
		count += 4;

		// 開始位置
		count += 4;

		// 終了位置
		count += 4;

		// Example: a 6-byte search text and a 2-char area code give a count of 2+6+4+2+2+1+4+4+4+4
		// = 33.
		ByteBuffer buffer = ByteBuffer.allocate(count);

		// 分かち書きキーワード
		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchValue").getBytes("SJIS"));

		// 検索タイプ
		buffer.putInt(searchType);

		// 検索エリア
		buffer.putShort((short) searchAreaCode.length());
		// The area prefix uses the char count while the bytes use the default charset, so the
		// buffer fills exactly only when the code is made of single-byte characters.
		buffer.put(searchAreaCode.getBytes());

		// ソートオーダー
		buffer.put(orderByNearByte);

		// 緯度
		buffer.putInt(latitude);
		// 経度
		buffer.putInt(longitude);

		// startIndex and endIndex come from the map as decimal strings, unlike the other numeric
		// fields, which are passed to setData directly.
		int startIndex = Integer.parseInt(map.get("startIndex"));
		buffer.putInt(startIndex);

		int endIndex = Integer.parseInt(map.get("endIndex"));
		buffer.putInt(endIndex);

		return buffer.array();
	}
}
