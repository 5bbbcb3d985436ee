/*
 * Produces the page identifier for a beacon: the device's current activity name by default,
 * replaced by the Config's URL whenever one is set.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Url implements Parameter {
	
	private String value;
	private Config config;

	public Url() {
	}
	
	public void build(Config config) throws BeaconException {
		// Fallback used when Config carries no URL; this value is never URL-encoded.
		this.value = config.getDevice().getActivityName();
		
		if (config.getUrl() != null && ! config.getUrl().equals("")) {
			this.value = config.getUrl();
			// Only version 1 encodes, because only version 1 puts this value into the query
			// string; later versions send it in JSON.
			if (config.getVersion() == 1) {
				try {
					this.value = URLEncoder.encode(this.value, config.getEncoding());
				} catch (UnsupportedEncodingException e) {
					config.getLogger().e(e.getMessage());
					throw new BeaconException(e);
				}
			}
		}
		
		// Stored only after encoding succeeds, so if build throws, isQueryString still sees no
		// Config and returns true.
		this.config = config;
	}

	public String getName() {
		return "ktr_url";
	}

	public String getSeparator() {
		return "=";
	}

	public String getValue() {
		return this.value;
	}

	public boolean isQueryString() {
		return this.config == null || config.getVersion() <= 1;
	}

}
