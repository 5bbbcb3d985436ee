/*
 * Base for map-service requests. The constructor builds the front-end URL with the phone type, OS
 * version and user id. getUrl then appends the command and an optional suffix set through
 * setAdditionalUrlStr.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import android.os.Build;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public abstract class MapProtocol extends Protocol {

	public final String STG_MAP_URL_FRONTEND = "http://stg-map.example/MyCarNavi_MapRout/getservice.aspx?";
	public final String HONBANG_MAP_URL_FRONTEND = "http://map-frontend.example/MyCarNavi_MapRout/getservice.aspx?";
	public final String PRO_VICS_URL = "https://traffic-api.example/vics/GetService.aspx?";
	public final String STG_TEST_VICS_URL = "http://stg-map.example/MyCarNavi_MapRout/getservice.aspx?";

	protected String mAdditionalUrlStr = "";

	public MapProtocol() {
		// Only the HONBANG front end is used here. The other URL constants are not referenced in
		// this class.
		mFEUrl = HONBANG_MAP_URL_FRONTEND;
		mFEUrl += "PHONE_TYPE" + "=" + "Android";

		mFEUrl += "&";
		mFEUrl += "OS_VERSION" + "=" + Build.VERSION.SDK_INT;

		mFEUrl += "&";
		// GlobalConfig.UUID is captured once, at construction, so a later change is not reflected
		// in this instance.
		mFEUrl += "USER_ID" + "=" + GlobalConfig.UUID;

		// This runs before any subclass constructor body, so mProtocol still holds its value from
		// Protocol.
		LogUtil.d("protocol확인", "mprotocol : " + mProtocol + ", url : " + mFEUrl);
	}

	@Override
	public String getUrl() {

		// The suffix is appended as is, so it must carry its own leading "&" (for example "&X=1").
		return mFEUrl + "&" + "REQCMD" + "=" + mProtocol + mAdditionalUrlStr;
	}

	public void setAdditionalUrlStr(String urlStr) {
		mAdditionalUrlStr = urlStr;
	}

}
