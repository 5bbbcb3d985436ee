/*
 * Carries the device IP address, read from the Config's device at build time; it is null before
 * build, and because isQueryString is false ResponseURL never adds it to the query string.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Ip implements Parameter {
	
	private String value;

	public Ip() {
	}
	
	public void build(Config config) throws BeaconException {
		this.value = config.getDevice().getIPAddress();
	}

	public String getName() {
		return "ip";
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
