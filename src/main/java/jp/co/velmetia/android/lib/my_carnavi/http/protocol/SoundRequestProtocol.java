/*
 * Sends a file-name list as Shift_JIS bytes behind a 2-byte length.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.ByteBuffer;

public class SoundRequestProtocol extends Protocol {

	/** ファイル名リスト文字列 */
	private String mReqFileNames;

	public SoundRequestProtocol() {
		mProtocol = PROTOCOL_ROUTE_VOICE;
	}

	public void setData(String $reqFileNames) {
		mReqFileNames = $reqFileNames;
	}

	@Override
	public byte[] getSendData() throws Exception {
		// setData must run first. Two extra bytes hold the big-endian length, so 10 name bytes
		// give a 12-byte array starting 0x00 0x0A.
		ByteBuffer input = ByteBuffer.allocate(mReqFileNames
				.getBytes("SJIS").length + 2);

		input.putShort((short) mReqFileNames.getBytes("SJIS").length);
		input.put((mReqFileNames).getBytes("SJIS"));

		return input.array();
	}
}
