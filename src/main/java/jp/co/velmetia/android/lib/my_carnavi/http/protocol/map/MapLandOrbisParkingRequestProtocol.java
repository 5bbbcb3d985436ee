/*
 * Request for nearby parking information; the constructor only sets the protocol code, and
 * getSendData returns null instead of a body.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.map;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MapProtocol;

/**
 * 	駐車場情報リクエストデータクラス
 *
 */
public class MapLandOrbisParkingRequestProtocol extends MapProtocol {

	/**
	 * 周辺駐車場情報取得プロトコル
	 */
	public MapLandOrbisParkingRequestProtocol() {
		mProtocol = PROTOCOL_LAND_PARK_ORBIS_INFO;
	}

	@Override
	public byte[] getSendData() throws Exception {
		return null;
	}
}
