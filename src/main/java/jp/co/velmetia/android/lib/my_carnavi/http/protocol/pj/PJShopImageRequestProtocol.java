/*
 * Builds the shop image request, whose data part is only the local version given to setData,
 * written as a 2-byte big-endian short; no reply is decoded here.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class PJShopImageRequestProtocol extends Protocol {
	/**
	 * ローカルバージョン
	 */
	private short mLocalVersion;
	
	
	/**
	 * コンストラクタ
	 */
	public PJShopImageRequestProtocol() {
		mProtocol = GET_SHOP_IMAGES;
	}

	/**
	 * @param localVersion
	 *            ローカルバージョン
	 */
	public void setData(short localVersion) {
		mLocalVersion = localVersion;
	}
	

	@Override
	public byte[] getSendData() throws Exception {
		// データ部の長さ
		int protocolLength = 0;
		// ローカルバージョン
		protocolLength += 2;
		// reqデータの容量を確保
		ByteBuffer stringBuffForReq = ByteBuffer.allocate(protocolLength);
		// ローカルバージョン
		stringBuffForReq.putShort(mLocalVersion);
		// e.g. a local version of 3 becomes the two bytes 00 03.
		return stringBuffForReq.array();

	}
	
}
