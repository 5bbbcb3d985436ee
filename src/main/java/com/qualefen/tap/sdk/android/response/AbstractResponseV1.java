/*
 * Base for version 1 engines, where every value travels in the URL; doInBackground passes only the
 * prebuilt URL to the subclass.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.task.AsyncTaskEngine;

public abstract class AbstractResponseV1 implements AsyncTaskEngine {
	private ResponseURL url;
	
	AbstractResponseV1(ResponseURL url) {
		super();
		this.url = url;
	}

	abstract protected void retrieveTask(String url, String json);
	
	@Override
	public void onPreExecute() {
		this.getLogger().d("[AsyncTaskEngine] started");
	}

	@Override
	public Void doInBackground(Void... params) {
		String url = this.getResponseURL().getUrl();
		this.getLogger().v("[AsyncTaskEngine] url : " + url);
		
		// No JSON body is built for version 1, so retrieveTask receives null for json.
		this.retrieveTask(url, null);
		
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		this.getLogger().d("[AsyncTaskEngine] finished");
	}	
	
	public Config getConfig() {
		return this.url.getParameterBuilder().getConfig();
	}
	
	public Logger getLogger() {
		return this.getConfig().getLogger();
	}
	
	public ResponseURL getResponseURL() {
		return this.url;
	}
}
