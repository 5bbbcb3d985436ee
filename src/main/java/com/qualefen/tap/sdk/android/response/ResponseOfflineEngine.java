/*
 * Stores one beacon, with its URL, JSON body, user agent and current time, in the device database
 * without trying to send it.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.database.OfflineQueue;
import com.qualefen.tap.sdk.android.util.DateUtil;

public class ResponseOfflineEngine extends AbstractResponse {
	ResponseOfflineEngine(ResponseURL url) {
		super(url);
	}

	protected void retrieveTask(String url, String json) {
		OfflineQueue data = new OfflineQueue(
				url, 
				json, 
				this.getConfig().getDevice().getUserAgent(this.getConfig().getEncoding()), 
				DateUtil.now().getTimeInMillis(),
				this.getLogger());
		
		this.getLogger().v("[ResponseOfflineEngine] save data : " + data);
		// Saving is unconditional here, regardless of the opt-in flag.
		data.save(this.getConfig().getDevice().getDatabaseHelper());
	}
}
