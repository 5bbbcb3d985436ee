/*
 * Supplies the device's application version, read from the Config's device when build runs;
 * getValue is null before then, and because isQueryString is false ResponseURL leaves it out of
 * the query string.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Appver implements Parameter {
	
	private String value;

	public Appver() {
	}
	
	public void build(Config config) throws BeaconException {
		// Read once here, so a later change on the device is not seen until build is called again.
		this.value = config.getDevice().getApplicationVersion();
	}

	public String getName() {
		return "__appver";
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
