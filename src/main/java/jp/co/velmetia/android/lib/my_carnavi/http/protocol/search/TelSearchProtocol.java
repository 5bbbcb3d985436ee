package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 電話番号検索リクエストプロトコル
 * The reply is read by SearchDataParse.getTel.
 */
public class TelSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	/**
	 * コンストラクタ
	 */
	public TelSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_TEL;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = 0;

		// 電話番号
		// The body is the 2-byte SJIS byte count of "searchCode" followed by its bytes.
		byte[] value = map.get("searchCode").getBytes("SJIS");
		short valueLen = (short) value.length;
		count += 2;
		count += valueLen;

		// データ格納
		ByteBuffer buffer = ByteBuffer.allocate(count);
		buffer.putShort(valueLen);
		buffer.put(value);

		return buffer.array();
	}
}
