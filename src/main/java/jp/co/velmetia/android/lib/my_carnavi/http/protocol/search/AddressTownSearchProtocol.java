/*
 * Encodes an address search request holding one search string. getSendData writes the Shift_JIS
 * byte length of the map's "searchValue" entry as a two-byte short, then the bytes themselves.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 *
 * 住所(小字)を検索するSearchProtocol
 * 
 */
public class AddressTownSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	/**
	 * コンストラクタ
	 */
	public AddressTownSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_ADDRESS_COUNTRY_VAR2;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {
		
		short count = 0;
		
		// 検索キーワード
		short searchStrLen = (short) map.get("searchValue").getBytes("SJIS").length;
		// The two extra bytes are the length prefix, so a 10-byte value gives a 12-byte buffer.
		count += searchStrLen + 2;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchValue").getBytes("SJIS"));
		
		return buffer.array();
	}
}
