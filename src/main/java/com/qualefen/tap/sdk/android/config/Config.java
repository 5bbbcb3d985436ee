package com.qualefen.tap.sdk.android.config;

import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.model.Device;

import java.util.Date;
import java.util.HashMap;

/** 広告SDKの設定 */
public interface Config {

	/** 送信パラメータを追加します。 */
	public void addParameter(String key, String val);

	/** 設定内容を文字列にします。 */
	public String dump();

	public String getBeaconUrl();

	public String getConversionUrl();

	public Device getDevice();

	public String getEncoding();

	public String getLicense();

	public Logger getLogger();

	public int getOfflineBeaconInterval();

	public int getOfflineLogMax();

	public int getOfflineLogPerRequest();

	public int getOfflineLogTimeout();

	public boolean getOptIn();

	public Date getOptedInDate();

	public Boolean getOptedInValue();

	public int getSendInternalTimeout();

	public HashMap<String, String> getSendParams();

	public String getSiteId();

	public String getUid() throws BeaconException;

	public String getUrl();

	public int getVersion();

	public boolean isDebug();

	public boolean isDisabledLicenseValidation();

	public boolean isMaintenanceDebug();

	public boolean isUidGenerated();

	public boolean isValid();

	public void removeParameter(String key);

	public boolean sendIPAddress();

	public void setOptIn(boolean opt_in);

	public void setParameters(HashMap<String, String> params);

	public void setUrl(String url);

	public boolean useGps();
}
