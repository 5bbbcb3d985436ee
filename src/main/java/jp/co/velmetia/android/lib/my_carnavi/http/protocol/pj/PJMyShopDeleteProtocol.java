/*
 * Builds the request that removes a shop from a user's registered list, and reads the server's
 * status reply. setData must be called before getSendData, because both strings are encoded there.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

/**
 * PJいきつけショップ削除プロトコルです。
 *
 */
public class PJMyShopDeleteProtocol extends Protocol {

	private String mShopCode;
	private String mUuid;
	
	/**
	 * PJいきつけショップ削除プロトコルを生成します。
	 */
	public PJMyShopDeleteProtocol() {
		mProtocol = SEARCH_MYSHOP_DEL;
	}
	
	public void setData(String shopCode, String uuid) {
		mShopCode = shopCode;
		mUuid = uuid;
	}

	@Override
	public byte[] getSendData() throws Exception {
		
		short nShopCodeLen = (short) mShopCode.getBytes("SJIS").length;
		short nUserIdLen = (short) mUuid.getBytes("SJIS").length;
		// The layout is a 2-byte length and Shift_JIS bytes for the shop code, then the same for
		// the user ID; a 4-byte code and a 36-byte ID give 44 bytes.
		short nDataLen = (short)(2 + nShopCodeLen + 2 + nUserIdLen);
		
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
			
			// A status of 0 maps to -1 and any other value to 1; -2002 remains only when reading
			// the status throws.
			if(result == 0){
				nRet = -1;
			} else
				nRet = 1;
			
		} catch (Exception e) {
			
		}
		
		return nRet;
	}
}
