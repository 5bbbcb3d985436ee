/*
 * Picks the background engine for one beacon from the Config version and, for versions other than
 * 1, the Trans value. Each choice builds a new ResponseURL from the builder, so parameters must
 * already be built.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.sdk.android.task.AsyncTaskEngine;

public final class ResponseEngineFactory {
	private ResponseEngineFactory() {}
	
	public static AsyncTaskEngine getInstance(ParameterBuilder builder) throws BeaconException {
		AsyncTaskEngine response;
		
		// Version 1 never needs Trans and always uses the GET engine.
		if (builder.getConfig().getVersion() == 1) {
			builder.getConfig().getLogger().v("[ResponseEngineFactory] use ResponseBeaconEngineV1");
			response = new ResponseBeaconEngineV1(new ResponseURL(builder));
		} else {
			// get matches the Trans class by lowercased class name, so a missing Trans stops every
			// version other than 1.
			if (builder.get("trans") == null){
				throw new BeaconException("parameter trans was not set");
			}
			
			// "0" routes to the offline engine, which only stores; any other value uses the beacon
			// engine, which tries to send first.
			if (builder.get("trans").getValue().equals("0")) {
				builder.getConfig().getLogger().v("[ResponseEngineFactory] use ResponseOfflineEngine");
				response = new ResponseOfflineEngine(new ResponseURL(builder));
			} else {
				builder.getConfig().getLogger().v("[ResponseEngineFactory] use ResponseBeaconEngine");
				response = new ResponseBeaconEngine(new ResponseURL(builder));
			}
		}
		return response;
	}
}
