package com.qualefen.tap.sdk.android.config;

import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.model.Device;
import com.qualefen.tap.sdk.android.model.MTIDeviceImpl;
import com.qualefen.tap.util.CipherUtil;

/**
 * デバイスIDを暗号化してUnique IDに利用できるConfigImpl
 */
public class MTIConfigImpl extends ConfigImpl {

	/**
	 * コンストラクタ
	 * @param device
	 * @throws BeaconException
	 */
	public MTIConfigImpl(Device device) throws BeaconException {
		this(device, null);
	}

	/**
	 * コンストラクタ
	 * @param device
	 * @param logger
	 * @throws BeaconException
	 */
	public MTIConfigImpl(Device device, Logger logger) throws BeaconException {
		super(device, logger);
	}

	private String getCryptIv() { return this.device.getFromR("SDK_CRYPT_IV"); }
	private String getCryptKey() { return this.device.getFromR("SDK_CRYPT_KEY"); }
	private boolean useDeviceId() { return this.device.getFromR("SDK_UID_RULE").equals("2"); }

	private void validateCryptIv() throws BeaconConfigException {
		// The key and IV are checked only when SDK_UID_RULE is "2"; otherwise any value is
		// accepted.
		if (!this.useDeviceId()) {
			return;
		}

		// Exactly 16 characters, with no line terminators; the length is counted in characters,
		// not bytes.
		if (!this.getCryptIv().matches("^.{16}$")) {
			this.logger.throwBeaconConfigException("SDK_CRYPT_IV is invalid : " + this.getCryptIv() + ". check your beacon.xml");
		}
	}

	private void validateCryptKey() throws BeaconConfigException {
		if (!this.useDeviceId()) {
			return;
		}

		if (!this.getCryptKey().matches("^.{16}$")) {
			this.logger.throwBeaconConfigException("SDK_CRYPT_KEY is invalid : " + this.getCryptKey() + ". check your beacon.xml");
		}
	}

	@Override
	public String dump() {
		StringBuffer result = new StringBuffer(super.dump());
		if (this.useDeviceId()) {
			// This line is added after the base class's "UUID" line, so a device-rule config shows
			// both lines.
			result.append("SDK_UID_RULE -> DEVICE" + LINE_SEPARATOR);
		}
		result.append("SDK_CRYPT_KEY -> " + this.getCryptKey() + LINE_SEPARATOR);
		result.append("SDK_CRYPT_IV -> " + this.getCryptIv() + LINE_SEPARATOR);
		return result.toString();
	}

	@Override
	protected String getInitialUid() throws BeaconException {
		String result = super.getInitialUid();

		try {
			this.logger.v("[MTIConfig] use device id : " + this.useDeviceId());
			this.logger.v("[MTIConfig] device id : " + ((MTIDeviceImpl)this.device).getDeviceId());
			// When the rule is not "2" or no device id is available, the base value is returned
			// and getUid falls back to the stored or generated uid.
			if (this.useDeviceId() && ((MTIDeviceImpl)this.device).getDeviceId() != null) {
				String deviceId = ((MTIDeviceImpl)this.device).getDeviceId();
				this.logger.v("[MTIConfig] device id : " + deviceId);
				result = CipherUtil.encrypt(deviceId, this.getCryptKey(), this.getCryptIv());
			}
		} catch (Exception e) {
			this.logger.e("[MTIConfig] failed to get uid : " + e.getMessage());
		}


		this.logger.v("[MTIConfig] initial uid : " + result);

		return result;
	}

	/**
	 * 加入者IDを取得します
	 * @return 加入者ID
	 * @throws BeaconException
	 */
	public String getUid2() throws BeaconException {
		// getUid may generate and persist a uid here even when the subscriber id replaces the
		// result.
		String result = this.getUid();

		if (this.useDeviceId()) {
			try {
				if (this.useDeviceId() && ((MTIDeviceImpl)this.device).getSubscriberId() != null) {
					String subscriberId = ((MTIDeviceImpl)this.device).getSubscriberId();
					this.logger.v("[MTIConfig] subscriber id : " + subscriberId);
					result = CipherUtil.encrypt(subscriberId, this.getCryptKey(), this.getCryptIv());
				}
			} catch (Exception e) {
				this.logger.e("[MTIConfig] failed to get uid : " + e.getMessage());
			}
		}


		this.logger.v("[MTIConfig] uid2 : " + result);

		return result;
	}

	@Override
	protected void validate() throws BeaconConfigException {
		// This runs from ConfigImpl's constructor, so these checks may rely only on the device and
		// logger set there.
		super.validate();
		this.validateCryptKey();
		this.validateCryptIv();
	}
}
