/*
 * Turns the Config's map of extra send parameters into one joined string and a matching key/value
 * map. ResponseURL uses the joined string as a whole query fragment, and ResponseData copies the
 * map's entries one by one into the JSON body. For version 1 values are URL-encoded first.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendParams implements Parameter {
	
	/**
	 * Holds the same pairs as value, after any encoding; stays null until build runs.
	 */
	private Map<String, String> parameters_in_map;
	private String value;
	private Config config;
	
	public SendParams() {
	}
	
	public void build(Config config) throws BeaconException {
		this.config = config;
		this.parameters_in_map = new HashMap<String, String>();
		ArrayList<String> al = new ArrayList<String>();
		HashMap<String,String> sendparams = config.getSendParams();
		config.getLogger().v("[SendParams] sendparams : " + sendparams);
		
		for (Map.Entry<String, String> param: sendparams.entrySet()) {
			String key = param.getKey();
			String val = param.getValue();
		    
		    // Null and empty values are dropped entirely, so the key appears in neither the string
		    // nor the map.
		    if (val != null && ! val.equals("")) {
		    	if (config.getVersion() == 1) {
					try {
						// With a UTF-8 encoding, "x y" becomes "x+y", so {a: "x y", b: ""} yields
						// value "a=x+y" and b is dropped.
						val = URLEncoder.encode(val, config.getEncoding());
					} catch (UnsupportedEncodingException e) {
						config.getLogger().e(e.getMessage());
						throw new BeaconException(e);
					}
				}
		    	// Keys are not encoded, only values.
		    	al.add(key + "=" + val);
		    	this.parameters_in_map.put(key, val);
		    }
	    }
		    
	    // With no values, value is null and getValue returns "", so ResponseURL and
	    // ResponseData skip this parameter.
	    if (al.size() > 0) {
	    	// Pairs join in HashMap order, so the order of pairs in the query string is not fixed.
	    	this.value = StringUtil.join("&", al.toArray(new String[al.size()]));
	    } else {
	    	this.value = null;
	    }
	    
	    config.getLogger().v("[SendParams] sendparams : " + this.getAsMap());
	}
	
	public Map<String, String> getAsMap() {
		return this.parameters_in_map;
	}

	public String getName() {
		// Name and separator are empty because value already holds complete key=value pairs, so
		// ResponseURL appends it unchanged.
		return "";
	}

	public String getSeparator() {
		return "";
	}

	public String getValue() {
		return this.value == null ? "" : this.value;
	}

	public boolean isQueryString() {
		// Before build, with no Config kept, this reports true; after build it is true only for
		// version 1 or lower.
		return this.config == null || this.config.getVersion() <= 1;
	}

}
