/*
 * Selects the store category search request; getSendData returns null, so this request builds no
 * data part of its own.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class PJStoreCategoryRequestProtocol extends Protocol {

	/**
	 * コンストラクタ
	 */
	public PJStoreCategoryRequestProtocol() {
		mProtocol = SEARCH_PROMOTION_STORE_CATEGORY;
	}
	

	@Override
	public byte[] getSendData() throws Exception {
		return null;
	}

}
