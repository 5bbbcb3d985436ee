/*
 * Builds the beacon URL once, in the constructor, from the Config's beacon URL and the
 * query-string parameters; the scheme, host and path are each parsed again from that URL.
 */
package com.qualefen.tap.sdk.android.response;

import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.parameter.Parameter;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

class ResponseURL {
	
	private ParameterBuilder builder;
	private String url;

	ResponseURL(ParameterBuilder builder) throws BeaconException {
		super();
		this.builder = builder;
		// The URL is fixed here, so parameter changes made after construction are not reflected.
		this.build();
	}
	
	private void build() throws BeaconException {
		this.url = this.getProtocol() + "://" + this.getHost() + this.getUri() + (this.getQueryString().equals("") ? "" : "?") + this.getQueryString();
	}
	
	private String getHost() throws BeaconException {
		try {
			URI uri = new URI(this.builder.getConfig().getBeaconUrl()).normalize();
			// getPort returns -1 when the URL has no port, and the ":port" part is then left out.
			return uri.getHost() + (uri.getPort() != -1 ? (":" + uri.getPort()) : "");
		} catch (Exception e) {
			this.builder.getConfig().getLogger().e(e.getMessage());
			throw new BeaconException(e.getMessage());
		}
	}
	
	private String getProtocol() throws BeaconException {
		try {
			URI uri = new URI(this.builder.getConfig().getBeaconUrl()).normalize();
			return uri.getScheme();
		} catch (URISyntaxException e) {
			this.builder.getConfig().getLogger().e(e.getMessage());
			throw new BeaconException(e.getMessage());
		}
	}
	
	private String getQueryString() {
		ArrayList<String> al = new ArrayList<String>();
		HashMap<String, Parameter> parameters = this.builder.getParameters();
		Parameter parameter;
		
		for (String name : parameters.keySet()) {
			parameter = parameters.get(name);
			
			// Parameters with a null or empty value are skipped before isQueryString is checked.
			if (parameter.getValue() != null && ! parameter.getValue().equals("")) {
				if (parameter.isQueryString()) {
					al.add(parameter.getName() + parameter.getSeparator() + parameter.getValue());
				}
			}
		}
		// Pairs join with "&" in HashMap order; SendParams has an empty name and separator, so its
		// already joined pairs are added unchanged.
		return StringUtil.join("&", al.toArray(new String[al.size()]));
	}
	
	private String getUri() throws BeaconException {
		try {
			URI uri = new URI(this.builder.getConfig().getBeaconUrl()).normalize();
			// Only the path is kept; any query or fragment in the beacon URL is dropped.
			return uri.getPath();
		} catch (Exception e) {
			this.builder.getConfig().getLogger().e(e.getMessage());
			throw new BeaconException(e.getMessage());
		}
	}

	public ParameterBuilder getParameterBuilder() {
		return builder;
	}
	
	public HashMap<String, Parameter> getParameters() {
		return this.builder.getParameters();
	}
	
	public String getUrl() {
		return url;
	}

}
