/*
 * Builds a VICS request. Each constructor first replaces mFEUrl with a base URL that carries the
 * phone type, SDK level and user ID as query parameters. It then picks the protocol code and
 * appends "&REQ_BTN" through setAdditionalUrlStr. setData must be called before getSendData, which
 * returns the request data's bytes.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.map;

import android.os.Build;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.map.VicsReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MapProtocol;

/**
 * 	VICSリクエストデータクラス
 *
 */
public class VicsRequestProtocol extends MapProtocol {
	private VicsReqData mReqData;
	
	/**
	 * VICSプロトコル
	 */
	public VicsRequestProtocol() {
		//VICS種別をvicsProtocolのURLを使用する
		vicsProtocol();
		mProtocol = PROTOCOL_VICS_INFO;
		setAdditionalUrlStr("&REQ_BTN");
	}
	
	public VicsRequestProtocol(boolean thanSix) {
		//VICS種別をvicsProtocolのURLを使用する
		vicsProtocol();
		// true selects the GeoJSON variant of the protocol code; false gives the same code as the
		// no-argument constructor.
		mProtocol = thanSix ? PROTOCOL_VICS_INFO_GEOJSON : PROTOCOL_VICS_INFO;
		setAdditionalUrlStr("&REQ_BTN");	
	}

	@Override
	public byte[] getSendData() throws Exception {
		return mReqData.getBytes();
	}
	
	public void setData(VicsReqData reqData) {
		this.mReqData = reqData;
	}
	
	private void vicsProtocol() {
		mFEUrl = "https://traffic-info.example/vics/GetService.aspx?";
		mFEUrl = mFEUrl + "PHONE_TYPE=Android" + "&OS_VERSION=" + Build.VERSION.SDK_INT + "&USER_ID=" + GlobalConfig.UUID;
	}
}
