/*
 * Builds the binary request body for a keyword search: a 4-byte keyword length, the keyword
 * encoded as Shift_JIS, then a 4-byte type. Only the PROTOCOL_TRANSFER_EKIBUS_EKISPERT code yields
 * data. The type that is sent can be rewritten by the transfer-search and retry flags.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class EkiBusSearchProtocol  extends Protocol{

	String keyword;
	int type;
	boolean isRetry;
	boolean isTransferEkiSearch;
	
	public EkiBusSearchProtocol(int protocol, String keyword, int type) {
		this.mProtocol = protocol;
		this.keyword = keyword;
		this.type = type;
	}
	
	public EkiBusSearchProtocol(int protocol, String keyword, int type,boolean isTransferEkiSearch) {
		this(protocol,keyword,type);
		this.isTransferEkiSearch = isTransferEkiSearch;
	}
	
	@Override
	public byte[] getSendData() throws Exception {
		//送信データをプロトコルから作成
		byte[] bytes = new byte[0];

		switch (this.mProtocol) {
		case PROTOCOL_TRANSFER_EKIBUS_EKISPERT:
			bytes = getEkiBus();
			break;

		// Other protocol codes give an empty array.
		default:
			break;
		}
		return bytes;
	}

	private byte[] getEkiBus() throws UnsupportedEncodingException{

		//length(4バイト)
		int bufSize = 4;
		//keyword(キーワードの長さ分)
		bufSize += keyword == null ? 0 : keyword.getBytes("SJIS").length;
		//type(4バイト)
		bufSize += 4;

		// Length is counted in Shift_JIS bytes rather than characters, so a two-byte character
		// counts 2; a null or empty keyword gives an 8-byte buffer.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bufSize);

		//キーワードのサイズ
		int length = keyword == null ? 0 : keyword.getBytes("SJIS").length;
		byteBuffer.putInt(length);

		if (keyword != null && !keyword.isEmpty()) {
			byteBuffer.put(keyword.getBytes("SJIS"));
		}
		// The field itself is overwritten. Transfer search forces 0 and retry then adds 10, so
		// type 3 with both flags sends 10, and getType afterwards returns the value that was sent.
		if(isTransferEkiSearch){
			this.type = 0;
		}
		if(isRetry){
			this.type +=10;
		}
		byteBuffer.putInt(this.type);
		return byteBuffer.array();
	}

	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}

	public int getType() {
		return type;
	}

}
