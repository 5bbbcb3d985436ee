/*
 * Builds the request that adds a shop to a user's registered list, and reads the server's status
 * reply; setData must run before getSendData.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

/**
 * PJいきつけショップ登録プロトコルです。
 * 
 */
public class PJMyShopInsertProtocol extends Protocol {

	private String mShopCode;
	private String mUuid;

	/**
	 * PJいきつけショップ登録プロトコルを生成します。
	 */
	public PJMyShopInsertProtocol() {
		mProtocol = SEARCH_MYSHOP_INSERT;
	}

	public void setData(String shopCode, String uuid) {
		mShopCode = shopCode;
		mUuid = uuid;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short nShopCodeLen = (short) mShopCode.getBytes("SJIS").length;
		short nUserIdLen = (short) mUuid.getBytes("SJIS").length;
		// Two length-prefixed Shift_JIS strings, shop code then user ID, so the size is 2 + code
		// bytes + 2 + ID bytes, e.g. 2 + 4 + 2 + 36 = 44.
		short nDataLen = (short) (2 + nShopCodeLen + 2 + nUserIdLen);

		ByteBuffer buff = ByteBuffer.allocate(nDataLen);
		buff.putShort(nShopCodeLen);
		buff.put(mShopCode.getBytes("SJIS"));
		buff.putShort(nUserIdLen);
		buff.put(mUuid.getBytes("SJIS"));

		return buff.array();
	}

	public int parseData(byte[] receiveData) {
		int nRet = -2002;

		try {
			int result = HttpUtil.byteArrayToInt(receiveData, 0);

			// 0 maps to -1 and anything else to 1; an exception while reading leaves -2002.
			if (result == 0) {
				nRet = -1;
			} else
				nRet = 1;

		} catch (Exception e) {

		}

		return nRet;
	}
}
