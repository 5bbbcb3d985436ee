package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * マルチPOI（お店）詳細情報取得リクエストプロトコル
 * The reply is read by SearchDataParse.getMpoi.
 */
public class ShopMpoiSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;

	/**
	 * コンストラクタ
	 */
	public ShopMpoiSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_SHOPMPOI_DETAIL;
	}

	public void setData(HashMap<String, String> map) {
		this.map = map;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = 0;

		// マルチPOIID（数字）
		// The body is the 2-byte SJIS byte count of "mpoiId" followed by its bytes.
		byte[] value = map.get("mpoiId").getBytes("SJIS");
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
