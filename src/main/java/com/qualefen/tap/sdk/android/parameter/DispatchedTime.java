/*
 * Captures the moment build runs as a formatted timestamp string, so getValue keeps returning that
 * same text until build is called again; ResponseURL leaves it out of the query string.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.util.DateUtil;

public class DispatchedTime implements Parameter{
	
	private String value;

	public DispatchedTime() {
	}
	
	public void build(Config config) throws BeaconException {
		// DateUtil supplies both the clock and the formatter, so the text layout depends entirely
		// on DateUtil.getFormat.
		this.value =DateUtil.getFormat().format((DateUtil.now().getTime()));
	}
	
	public String getName() {
		return "__timestamp";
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
