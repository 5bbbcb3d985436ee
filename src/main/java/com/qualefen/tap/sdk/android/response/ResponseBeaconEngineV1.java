/*
 * Sends a version 1 beacon as an HTTP GET of the prebuilt URL, only when the user has opted in.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.util.BeaconUtil;

import org.apache.http.client.methods.HttpGet;

public class ResponseBeaconEngineV1 extends AbstractResponseV1 {
	ResponseBeaconEngineV1(ResponseURL url) {
		super(url);
	}

	protected void retrieveTask(String url, String json) {
		this.getLogger().v("[ResponseBeaconEngineV1] optin : " + this.getConfig().getOptIn());
		// Without opt-in, or if the send fails, nothing is saved, unlike ResponseBeaconEngine.
		if (this.getConfig().getOptIn()) {
			HttpGet request = new HttpGet(url);
			BeaconUtil.send(request, this.getConfig().getDevice().getUserAgent(this.getConfig().getEncoding()), this.getConfig().getSendInternalTimeout(), this.getLogger());
		}
	}
}
