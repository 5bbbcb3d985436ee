/*
 * Carries the user id from Config and keeps the Config so isQueryString can check the version.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Uid implements Parameter {
	
	private Config config;
	private String value;

	public Uid() {
	}
	
	public void build(Config config) throws BeaconException {
		this.value = config.getUid();
		this.config = config;
	}

	public String getName() {
		return "ktr_uid";
	}

	public String getSeparator() {
		return "=";
	}

	public String getValue() {
		return this.value;
	}
	
	public boolean isQueryString() {
		// True before build and for version 1 or lower; for later versions ResponseURL leaves the
		// id out of the query string.
		return this.config == null || config.getVersion() <= 1;
	}

}
