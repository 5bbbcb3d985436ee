/*
 * Holds the current network reported by the device at build time. ResponseEngineFactory reads this
 * value: for versions other than 1, "0" selects the offline engine and any other value selects the
 * beacon engine.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Trans implements Parameter {
	
	private String value;

	public Trans() {
	}
	
	public void build(Config config) throws BeaconException {
		this.value = config.getDevice().getCurrentNetwork();
	}

	public String getName() {
		return "__trans";
	}

	public String getSeparator() {
		return "=";
	}

	public String getValue() {
		return this.value;
	}

	public boolean isQueryString() {
		return false;
	}

}
