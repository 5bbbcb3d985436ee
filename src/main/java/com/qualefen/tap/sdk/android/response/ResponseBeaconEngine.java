/*
 * Queues one beacon as an OfflineQueue entry, tries to send it right away when the user has opted
 * in, and saves it to the device database when no send succeeds.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.database.OfflineQueue;
import com.qualefen.tap.sdk.android.database.OfflineQueueContainer;
import com.qualefen.tap.sdk.android.util.BeaconUtil;
import com.qualefen.tap.sdk.android.util.DateUtil;

public class ResponseBeaconEngine extends AbstractResponse {
	ResponseBeaconEngine(ResponseURL url) {
		super(url);
	}

	protected void retrieveTask(String url, String json) {
		OfflineQueue data = new OfflineQueue(
				url, 
				json, 
				this.getConfig().getDevice().getUserAgent(this.getConfig().getEncoding()), 
				DateUtil.now().getTimeInMillis(),
				this.getLogger());
		
		// The container wraps a single entry, since BeaconUtil.send takes a container.
		OfflineQueueContainer container = new OfflineQueueContainer();
		container.add(data);
		
		this.getConfig().getLogger().v("[ResponseBeaconEngine] optin : " + this.getConfig().getOptIn());
		
		// without opt-in nothing is sent and the data is kept offline
		boolean result = false;
		if (this.getConfig().getOptIn()) {
			result = BeaconUtil.send(container, this.getConfig().getSendInternalTimeout(), this.getLogger());
		}
		
		// Reached when opt-in is off or the send returned false, so the beacon is kept offline.
		if (! result) {
			this.getLogger().v("[ResponseBeaconEngine] save data : " + data);
			data.save(this.getConfig().getDevice().getDatabaseHelper());
		}
	}
}
