/*
 * Contract for one beacon value: build fills it from a Config, then name, separator and value form
 * a name=value pair.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

public interface Parameter {
	public void build(Config config) throws BeaconException;
	public String getName();
	public String getSeparator();
	/**
	 * Null or "" means the value is skipped by both ResponseURL and ResponseData.
	 */
	public String getValue();
	/**
	 * True puts the pair into the URL query string; false leaves it for the JSON body only.
	 */
	public boolean isQueryString();
}
