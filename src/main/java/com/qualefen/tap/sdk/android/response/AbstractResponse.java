/*
 * Base for engines that send one beacon in the background with both a URL and a JSON body.
 * doInBackground builds the URL from ResponseURL and the JSON body from all built parameters, then
 * hands both to the subclass's retrieveTask.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.parameter.Parameter;
import com.qualefen.tap.sdk.android.task.AsyncTaskEngine;

import java.util.HashMap;

public abstract class AbstractResponse implements AsyncTaskEngine {
	private ResponseURL url;
	
	AbstractResponse(ResponseURL url) {
		super();
		this.url = url;
	}

	/**
	 * Runs on the background thread with the finished URL and JSON text; subclasses decide whether
	 * to send or store them.
	 */
	abstract protected void retrieveTask(String url, String json);
	
	@Override
	public void onPreExecute() {
		this.getLogger().d("[AsyncTaskEngine] started");
	}

	@Override
	public Void doInBackground(Void... params) {
		String url = this.getResponseURL().getUrl();
		this.getLogger().v("[AsyncTaskEngine] url : " + url);
		
		HashMap<String, Parameter> parameters = this.getResponseURL().getParameters();
		// The JSON covers every parameter with a non-empty value, including those that also went
		// into the query string.
		ResponseData data = new ResponseData(parameters, this.getLogger());
		String json = data.getAsJsonString();
		this.getLogger().v("[AsyncTaskEngine] json : " + json);
		
		this.retrieveTask(url, json);
		
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		this.getLogger().d("[AsyncTaskEngine] finished");
	}	
	
	public Config getConfig() {
		// Config is reached through the ResponseURL's ParameterBuilder, so all engines share the
		// builder's Config.
		return this.url.getParameterBuilder().getConfig();
	}
	
	public Logger getLogger() {
		return this.getConfig().getLogger();
	}
	
	public ResponseURL getResponseURL() {
		return this.url;
	}
}
