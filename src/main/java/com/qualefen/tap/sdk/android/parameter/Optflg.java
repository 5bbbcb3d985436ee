/*
 * Turns the Config opt-in flag into "1" or "0" at build time; after build the value is never
 * empty, so ResponseData always includes it, while ResponseURL keeps it out of the query.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Optflg implements Parameter {
	
	private String value;

	public Optflg() {
	}
	
	public void build(Config config) throws BeaconException {
		this.value = config.getOptIn() == true ? "1" : "0";
	}

	public String getName() {
		return "__optflg";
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
