/*
 * Encodes an address search request keyed by one search string. getSendData writes the Shift_JIS
 * byte length of the map's "searchValue" entry as a two-byte short, then those bytes. setData must
 * first supply a map holding that key, or the lookup returns null and getSendData throws.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

public class AddressBanchiSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;
	
	public AddressBanchiSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_ADDRESS_BANCHI;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {
		short count = (short) 0;

		// 検索キーワード
		short searchStrLen = (short) map.get("searchValue").getBytes("SJIS").length;
		count += searchStrLen + 2;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(searchStrLen);
		buffer.put(map.get("searchValue").getBytes("SJIS"));

		return buffer.array();
	}
	
}
