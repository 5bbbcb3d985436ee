/*
 * Takes the JVM default locale as text, such as en_US, when build runs.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

import java.util.Locale;

public class Lang implements Parameter{
	
	private String value;

	public Lang() {
	}
	
	/**
	 * The Config argument is not used, so the value follows the process-wide default locale.
	 */
	public void build(Config config) throws BeaconException {
		this.value = Locale.getDefault().toString();
	}
	
	public String getName() {
		return "lang";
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
