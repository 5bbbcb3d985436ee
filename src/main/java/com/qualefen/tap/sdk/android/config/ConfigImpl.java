package com.qualefen.tap.sdk.android.config;

import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.logging.LoggerImpl;
import com.qualefen.tap.sdk.android.model.Device;
import com.qualefen.tap.sdk.android.model.SidState;
import com.qualefen.tap.sdk.android.util.DateUtil;
import com.qualefen.tap.sdk.android.validator.LicenseValidator;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/** 広告SDKの設定クラス */
public class ConfigImpl implements Config {
	protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private HashMap<String, String> sendparams = new HashMap<String, String>();
	private String url;
	private Boolean opt_in = null;

	private boolean is_valid = false;
	protected Device device;
	protected Logger logger;

	/**
	 * 設定クラスを生成します。
	 *
	 * @param device
	 *            デバイス情報
	 * @throws BeaconException
	 *             設定内容が不正の場合か致命的エラーが発生した場合
	 *             ログを参照してください。
	 */
	public ConfigImpl(Device device) throws BeaconException {
		this(device, null);
	}

	/**
	 * 設定クラスを生成します。
	 *
	 * @param device
	 *            デバイス情報
	 * @param logger
	 *            ログ
	 * @throws BeaconException
	 *             設定内容が不正の場合か致命的エラーが発生した場合
	 *             ログを参照してください。
	 */
	public ConfigImpl(Device device, Logger logger) throws BeaconException {
		this.device = device;
		this.logger = logger;

		// Validators report through this logger, so it has to exist before validate() runs; a
		// default is built from the debug flags read off the device.
		if (logger == null) {
			this.logger = new LoggerImpl(this.isDebug(), this.isMaintenanceDebug());
		}

		// Any failing check throws here, so is_valid is set and the device gets the logger only
		// for a fully validated config.
		validate();
		this.is_valid = true;
		this.device.setLogger(this.logger);
		this.logger.d("[Config] configured");
	}

	private void validateBeaconUrl() throws BeaconConfigException {
		if (this.getBeaconUrl() == null || this.getBeaconUrl().equals("")) {
			this.logger.throwBeaconConfigException("SDK_BEACON_URL is required. check your beacon.xml");
		}

		try {
			new URL(this.getBeaconUrl());
			// Rejects URLs whose host is under the blocked domain. The exception thrown here lands
			// in the catch below and is reported with its message.
			if (this.getBeaconUrl().matches("^https?://[^/]+\\.mobylog\\.jp/.*")) {
				throw new BeaconConfigException("cannot use 'mobylog.jp' domain");
			}
		} catch (Exception e) {
			this.logger.throwBeaconConfigException("SDK_BEACON_URL is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	/**
	 * The conversion URL is optional: null or empty passes, and only a non-empty value must parse
	 * as a URL.
	 */
	private void validateConversionUrl() throws BeaconConfigException {
		if (this.getConversionUrl() == null || this.getConversionUrl().equals("")) {
			return;
		}

		try {
			new URL(this.getConversionUrl());
		} catch (Exception e) {
			this.logger.throwBeaconConfigException("SDK_CONVERSION_URL is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateDebug() throws BeaconConfigException {
	}

	private void validateDisabledLicenseValidation() throws BeaconConfigException {
	}

	private void validateLicense() throws BeaconConfigException {
		if (this.isDisabledLicenseValidation()) {
			return;
		}

		LicenseValidator v = new LicenseValidator();
		v.validate(this);
	}

	private void validateMaintenanceDebug() throws BeaconConfigException {
	}

	private void validateOfflineBeaconInterval() throws BeaconConfigException {
		try {
			// Accepted range is 1 to 10000. A non-numeric value falls back to the getter's default
			// of 1000.
			if (this.getOfflineBeaconInterval() <= 0 || this.getOfflineBeaconInterval() > 10000) {
				this.logger.throwBeaconConfigException("_SDK_OFFLINE_BEACON_INTERVAL is invalid : " + this.getOfflineBeaconInterval() + ". check your beacon.xml");
			}
		} catch (NumberFormatException e) {
			this.logger.throwBeaconConfigException("_SDK_OFFLINE_BEACON_INTERVAL is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateOfflineLogMax() throws BeaconConfigException {
		try {
			// Accepted range is 0 to 5000. A non-numeric value falls back to the getter's default
			// of 5000.
			if (this.getOfflineLogMax() < 0 || this.getOfflineLogMax() > 5000) {
				this.logger.throwBeaconConfigException("SDK_OFFLINE_LOG is invalid : " + this.getOfflineLogMax() + ". check your beacon.xml");
			}
		} catch (NumberFormatException e) {
			this.logger.throwBeaconConfigException("SDK_OFFLINE_LOG is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateOfflineLogPerRequest() throws BeaconConfigException {
		try {
			// Must be at least 1 and no more than the offline log max. For example, the default of
			// 10 fails when SDK_OFFLINE_LOG is 5, and any value fails when the max is 0.
			if (this.getOfflineLogPerRequest() <= 0 || this.getOfflineLogPerRequest() > this.getOfflineLogMax()) {
				this.logger.throwBeaconConfigException("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : " + this.getOfflineLogPerRequest() + ". check your beacon.xml");
			}
		} catch (NumberFormatException e) {
			this.logger.throwBeaconConfigException("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateOfflineLogTimeout() throws BeaconConfigException {
		try {
			// Accepted range is 0 to 120. A non-numeric value falls back to the getter's default
			// of 1.
			if (this.getOfflineLogTimeout() < 0 || this.getOfflineLogTimeout() > 120) {
				this.logger.throwBeaconConfigException("_SDK_OFFLINE_LOG_TIMEOUT is invalid : " + this.getOfflineLogTimeout() + ". check your beacon.xml");
			}
		} catch (NumberFormatException e) {
			this.logger.throwBeaconConfigException("_SDK_OFFLINE_LOG_TIMEOUT is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateSendIPAddress() throws BeaconConfigException {
	}

	private void validateSendInternalTimeout() throws BeaconConfigException {
		try {
			// Accepted range is 1000 to 10000. A non-numeric value falls back to the getter's
			// default of 10000.
			if (this.getSendInternalTimeout() < 1000 || this.getSendInternalTimeout() > 10000) {
				this.logger.throwBeaconConfigException("__SDK_SENDINTERNAL_TIMEOUT is invalid : " + this.getSendInternalTimeout() + ". check your beacon.xml");
			}
		} catch (NumberFormatException e) {
			this.logger.throwBeaconConfigException("__SDK_SENDINTERNAL_TIMEOUT is invalid : " + e.getMessage() + ". check your beacon.xml");
		}
	}

	private void validateSendParams() throws BeaconConfigException {
	}

	private void validateSiteId() throws BeaconConfigException {
		// Exactly six ASCII letters or digits; for example "abc123" passes and "abc12" fails.
		if (!this.getSiteId().matches("^[a-zA-Z0-9]{6}$")) {
			this.logger.throwBeaconConfigException("SDK_SITE_ID is invalid : " + this.getSiteId() + ". check your beacon.xml");
		}
	}

	private void validateUidRule() throws BeaconConfigException {
	}

	private void validateUseLocation() throws BeaconConfigException {
	}

	@Override
	public void addParameter(String key, String val) {
		// A key that is already present is overwritten.
		this.sendparams.put(key, val);
	}

	@Override
	public String dump() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("SDK_SITE_ID -> " + this.getSiteId() + LINE_SEPARATOR);
		strBuffer.append("SDK_LICENSE_KEY -> " + this.getLicense() + LINE_SEPARATOR);
		strBuffer.append("SDK_BEACON_URL -> " + this.getBeaconUrl() + LINE_SEPARATOR);
		strBuffer.append("SDK_UID_RULE -> UUID" + LINE_SEPARATOR);
		strBuffer.append("SDK_OFFLINE_LOG -> " + this.getOfflineLogMax() + LINE_SEPARATOR);
		strBuffer.append("SDK_DEFAULT_OPTIN -> " + this.getDefaultOptIn() + LINE_SEPARATOR);
		strBuffer.append("  -> current value -> " + this.getOptIn() + LINE_SEPARATOR);
		strBuffer.append("SDK_DEBUG -> " + this.isDebug() + LINE_SEPARATOR);
		strBuffer.append("SDK_ENGINE_VERSION -> " + this.getVersion() + LINE_SEPARATOR);
		strBuffer.append("SDK_CONVERSION_URL -> " + this.getConversionUrl() + LINE_SEPARATOR);
		// Maintenance-only settings are listed only when __SDK_MAINTENANCE_DEBUG is "1".
		if (this.isMaintenanceDebug()) {
			strBuffer.append("__SDK_DISABLED_LICENSE_VALIDATION -> " + this.isDisabledLicenseValidation() + LINE_SEPARATOR);
			strBuffer.append("__SDK_ENCODING -> " + this.getEncoding() + LINE_SEPARATOR);
			strBuffer.append("__SDK_OFFLINE_BEACON_INTERVAL -> " + this.getOfflineBeaconInterval() + LINE_SEPARATOR);
			strBuffer.append("__SDK_OFFLINE_LOG_PER_REQUEST -> " + this.getOfflineLogPerRequest() + LINE_SEPARATOR);
			strBuffer.append("__SDK_OFFLINE_LOG_TIMEOUT -> " + this.getOfflineLogTimeout() + LINE_SEPARATOR);


			strBuffer.append("__SDK_PREFER_GPS -> " + this.useGps() + LINE_SEPARATOR);

			strBuffer.append("__SDK_SENDINTERNAL_TIMEOUT -> " + this.getSendInternalTimeout() + LINE_SEPARATOR);
			strBuffer.append("__SDK_SENDIPADDR -> " + this.sendIPAddress() + LINE_SEPARATOR);
		}
		return strBuffer.toString();
	}

	@Override
	public String getBeaconUrl() {
		return this.device.getFromR("SDK_BEACON_URL");
	}

	@Override
	public String getConversionUrl() {
		return this.device.getFromR("SDK_CONVERSION_URL");
	}

	public boolean getDefaultOptIn() {
		// Only "1" means opted in by default; any other value means not opted in.
		return this.device.getFromR("SDK_DEFAULT_OPTIN").equals("1");
	}

	@Override
	public Device getDevice() {
		return this.device;
	}

	@Override
	public String getEncoding() {
		// An empty setting falls back to UTF-8.
		return this.device.getFromR("__SDK_ENCODING").equals("") ? "UTF-8" : this.device.getFromR("__SDK_ENCODING");
	}

	/**
	 * Unique IDの初期値を取得します。
	 *
	 * @return Unique ID 取得できなかった場合 null
	 * @throws BeaconException
	 */
	protected String getInitialUid() throws BeaconException {
		return null;
	}

	@Override
	public String getLicense() {
		return this.device.getFromR("SDK_LICENSE_KEY");
	}

	@Override
	public Logger getLogger() {
		return this.logger;
	}

	@Override
	public int getOfflineBeaconInterval() {
		try {
			return Integer.parseInt(this.device.getFromR("__SDK_OFFLINE_BEACON_INTERVAL"));
		} catch (NumberFormatException e) {
			return 1000;
		}
	}

	@Override
	public int getOfflineLogMax() {
		try {
			return Integer.parseInt(this.device.getFromR("SDK_OFFLINE_LOG"));
		} catch (NumberFormatException e) {
			return 5000;
		}
	}

	@Override
	public int getOfflineLogPerRequest() {
		try {
			return Integer.parseInt(this.device.getFromR("__SDK_OFFLINE_LOG_PER_REQUEST"));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	@Override
	public int getOfflineLogTimeout() {
		try {
			return Integer.parseInt(this.device.getFromR("__SDK_OFFLINE_LOG_TIMEOUT"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	@Override
	public boolean getOptIn() {
		// Precedence, lowest to highest: configured default, then the value persisted in
		// preferences, then the value set on this instance.
		boolean result = this.getDefaultOptIn();

		if (this.getOptedInValue() != null) {
			result = this.getOptedInValue().booleanValue();
		}

		if (this.opt_in != null) {
			result = Boolean.valueOf(this.opt_in.booleanValue());
		}
		return result;
	}

	@Override
	public Date getOptedInDate() {
		String strOptedInDate = this.device.getPreferences("optedin_date");
		if (strOptedInDate == null || strOptedInDate.equals("")) {
			return null;
		}
		try {
			// The date is stored as epoch milliseconds by setOptIn; an unparsable value yields
			// null.
			return new Date(Long.parseLong(strOptedInDate));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Boolean getOptedInValue() {
		if (this.device.getPreferences("optedin") == null
				|| this.device.getPreferences("optedin").equals("")) {
			return null;
		}
		// Boolean.valueOf gives true only for "true" in any letter case, so any other non-empty
		// value reads as false.
		return Boolean.valueOf(this.device.getPreferences("optedin"));
	}

	@Override
	public int getSendInternalTimeout() {
		try {
			return Integer.parseInt(this.device.getFromR("__SDK_SENDINTERNAL_TIMEOUT"));
		} catch (NumberFormatException e) {
			return 10000;
		}
	}

	@Override
	public HashMap<String, String> getSendParams() {
		// Returns the live map, so changes made by the caller affect the parameters that are sent.
		return this.sendparams;
	}

	@Override
	public String getSiteId() {
		return this.device.getFromR("SDK_SITE_ID");
	}

	/**
	 * Unique IDを取得します。初回の取得であれば生成され、永続化されます。
	 *
	 * @return Unique ID
	 */
	@Override
	public String getUid() throws BeaconException {
		String uid = null;

		// ブラウザ←→アプリ間でSidを引き継いだ場合は、初期値を使わない
		String uid_key = this.getDevice().getSidState() == SidState.OVERRIDDEN ? null : this.getInitialUid();

		if (uid_key == null || uid_key.equals("")) {
			uid = device.getPreferences("uid");
			this.logger.v("[Config] uid from SharedPreferences : " + uid);

			if (uid == null || uid.equals("")) {
				this.logger.v("[Config] generate unique id");
				uid = UUID.randomUUID().toString();
				this.logger.v("[Config] generated unique id : " + uid);
				device.setPreferences("uid", uid);
				this.logger.d("[Config] generated unique id");
			} else {
				this.logger.d("[Config] use generated and saved unique id");
			}
		} else {
			uid = uid_key;
			this.logger.v("[Config] uid from MAC Address : " + uid);
		}

		String ktr_sid = device.getParameter("ktr_sid");
		String key = device.getParameter("key");
		SidState sid_state = SidState.getState(device.getPreferences("sid_state"));

		this.logger.v("[Config] ktr_sid : " + ktr_sid);
		this.logger.v("[Config] key : " + key);
		this.logger.v("[Config] sid_state : " + sid_state);

		// ブラウザ←→アプリ間でのSid継承：ktr_sidが指定された場合
		if (this.getConversionUrl() != null
				&& !this.getConversionUrl().equals("")
				&& ktr_sid != null
				&& !ktr_sid.equals("")
				&& key != null
				&& !key.equals("")
				&& sid_state == SidState.BROWSER
				&& key.equals(uid)) {
			// Persisting ktr_sid together with the OVERRIDDEN state keeps the inherited uid for
			// later calls.
			device.setPreferences("uid", ktr_sid);
			device.setPreferences("sid_state", SidState.OVERRIDDEN.toString());
			uid = ktr_sid;
			this.logger.d("[Config] use from ktr_sid parameter");
			this.logger.v("[Config] use from ktr_sid parameter : " + ktr_sid);
		}

		return uid;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getVersion() {
		try {
			Integer.parseInt(this.device.getFromR("SDK_ENGINE_VERSION"));
		} catch (NumberFormatException e) {
		}
		return 2;
	}

	@Override
	public boolean isDebug() {
		// Debug is on only when SDK_DEBUG is exactly "1".
		return this.device.getFromR("SDK_DEBUG") != null
				&& this.device.getFromR("SDK_DEBUG").equals("1");
	}

	@Override
	public boolean isDisabledLicenseValidation() {
		return true;
	}

	@Override
	public boolean isMaintenanceDebug() {
		return this.device.getFromR("__SDK_MAINTENANCE_DEBUG") != null
				&& this.device.getFromR("__SDK_MAINTENANCE_DEBUG").equals("1");
	}

	@Override
	public boolean isUidGenerated() {
		// True once any non-empty uid is stored, whether it was generated or inherited from
		// ktr_sid.
		return this.device.getPreferences("uid") != null
				&& !this.device.getPreferences("uid").equals("");
	}

	@Override
	public boolean isValid() {
		return is_valid;
	}

	@Override
	public void removeParameter(String key) {
		this.sendparams.remove(key);
	}

	@Override
	public boolean sendIPAddress() {
		return this.device.getFromR("__SDK_SEND_IPADDR").equals("1");
	}

	@Override
	public void setOptIn(boolean opt_in) {
		this.opt_in = opt_in;
		// Stored as "true" or "false", which getOptedInValue parses back.
		this.device.setPreferences("optedin", this.opt_in.toString());
		// The timestamp is stored in milliseconds so getOptedInDate can read it back with
		// Long.parseLong.
		this.device.setPreferences("optedin_date", String.valueOf(DateUtil.now().getTime().getTime()));
	}

	@Override
	public void setParameters(HashMap<String, String> params) {
		// Keeps the caller's map by reference, so later addParameter and removeParameter calls
		// modify that same map.
		this.sendparams = params;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean useGps() {
		return this.device.getFromR("__SDK_PREFER_GPS").equals("1");
	}

	protected boolean useMacAddress() {
		return this.device.getFromR("SDK_UID_RULE").equals("1");
	}

	/**
	 * 設定項目を検証します。
	 *
	 * @throws BeaconConfigException
	 *             設定内容が不正の場合に発生します。
	 */
	protected void validate() throws BeaconConfigException {
		this.validateSiteId();
		this.validateBeaconUrl();
		this.validateLicense();
		this.validateUidRule();
		this.validateSendParams();
		this.validateSendInternalTimeout();
		this.validateDebug();
		this.validateMaintenanceDebug();
		this.validateSendIPAddress();
		this.validateDisabledLicenseValidation();
		this.validateUseLocation();
		this.validateOfflineLogMax();
		this.validateOfflineLogTimeout();
		// This runs after validateOfflineLogMax because it compares against the max.
		this.validateOfflineLogPerRequest();
		this.validateOfflineBeaconInterval();
		this.validateConversionUrl();
	}
}
