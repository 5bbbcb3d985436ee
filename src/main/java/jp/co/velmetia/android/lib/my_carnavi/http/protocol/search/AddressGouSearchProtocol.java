/*
 * Encodes an address search request from two codes. getSendData writes "banchiId" and then
 * "chomeId", each as a two-byte Shift_JIS byte length followed by its bytes. Both keys must be
 * present in the map given to setData.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 住所(号）を検索するSearchProtocol
 * 
 * 
 */
public class AddressGouSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;
	
	public AddressGouSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_ADDRESS_GOU;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = 0;

		// 番地コード
		short banciIdLen = (short) map.get("banchiId").getBytes("SJIS").length;
		// Each code adds a two-byte prefix plus its bytes, so a 4-byte code and a 3-byte code give
		// a count of 11.
		count += 2;
		count += banciIdLen;

		// 町目コード
		short chomeIdLen = (short) map.get("chomeId").getBytes("SJIS").length;
		count += 2;
		count += chomeIdLen;
		

		ByteBuffer buffer = ByteBuffer.allocate(count);

		// Fields are written in the same order they were counted, so the buffer fills exactly.
		buffer.putShort(banciIdLen);
		buffer.put(map.get("banchiId").getBytes("SJIS"));

		buffer.putShort(chomeIdLen);
		buffer.put(map.get("chomeId").getBytes("SJIS"));

		return buffer.array();
	}

	

}
