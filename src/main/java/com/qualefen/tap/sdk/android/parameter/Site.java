/*
 * Supplies the site identifier from Config at build time. isQueryString is fixed at true, so
 * ResponseURL puts it into the query string for every version and ResponseData also adds it to the
 * JSON body.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public class Site implements Parameter {
	
	private String value;

	public Site() {
	}
	
	public void build(Config config) throws BeaconException {
		this.value = config.getSiteId();
	}

	public String getName() {
		return "ktr_site";
	}

	public String getSeparator() {
		return "=";
	}

	public String getValue() {
		return this.value;
	}

	public boolean isQueryString() {
		return true;
	}

}
