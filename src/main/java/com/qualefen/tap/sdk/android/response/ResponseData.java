/*
 * Flattens built parameters into one JSON object keyed by parameter name, with SendParams expanded
 * into its own pairs.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.parameter.Parameter;
import com.qualefen.tap.sdk.android.parameter.SendParams;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {
	private Map<String, Parameter> parameters;
	private Logger logger;
	
	public ResponseData(Map<String, Parameter> parameters, Logger logger) {
		super();
		this.parameters = parameters;
		this.logger = logger;
	}

	public String getAsJsonString() {
		JSONObject json = new JSONObject();
		
		Iterator<String> it = this.parameters.keySet().iterator();
		while (it.hasNext()) {
			Parameter parameter = this.parameters.get(it.next());
			// Null or empty values are skipped, so SendParams with no pairs adds nothing.
			if (parameter.getValue() != null && ! parameter.getValue().equals("")) {
				
				try {
					if (parameter instanceof SendParams) {
						SendParams sendpram = (SendParams)parameter;
						// Each extra pair becomes a top-level key; if a key matches a parameter
						// name, whichever is put last wins, and the order follows the map.
						for (Map.Entry<String, String> param : sendpram.getAsMap().entrySet()) {
							json.put(param.getKey(), param.getValue());
						}
					} else {
						this.logger.v("[ResponseData] " + parameter.getName() + " = " + parameter.getValue());
						json.put(parameter.getName(), parameter.getValue());
					}
					
				} catch (JSONException e) {
					this.logger.e(e.getMessage());
				}
			}
		}
		
		return json.toString();
	}
}
