/*
 * Collects Parameter instances keyed by class, fills them all from one Config, and lets the
 * response classes look them up. Callers add parameters, then call build before
 * ResponseEngineFactory or ResponseURL reads their values.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;

import java.util.HashMap;
import java.util.Iterator;

public class ParameterBuilder {
	private Config config;
	private HashMap<String, Parameter> parameters;

	public ParameterBuilder(Config config) {
		super();
		this.config = config;
		this.parameters = new HashMap<String, Parameter>();
	}
	
	public void addParameter(Parameter parameter) {
		// The key is the lowercased fully qualified class name, so only one instance per class is
		// kept; adding a second Trans replaces the first.
		this.parameters.put(parameter.getClass().getName().toLowerCase(), parameter);
	}
	
	/**
	 * Iteration follows HashMap order, so parameters are built in no fixed order and no
	 * parameter's build may depend on another having run first.
	 */
	public void build() throws BeaconException {
		Iterator<String> it = this.parameters.keySet().iterator();
		while (it.hasNext()) {
			Parameter parameter = this.parameters.get(it.next());
			if (parameter != null) {
				getConfig().getLogger().v("[ParameterBuilder] parameter --> " + parameter.getClass().getName());
				// A BeaconException from any parameter stops the loop, leaving the remaining
				// parameters unbuilt.
				parameter.build(getConfig());
			} else {
				getConfig().getLogger().v("[ParameterBuilder] parameter --> null");
			}
		}
	}
	
	public Parameter get(String name) {
		// Takes the simple class name in any case. For example, "trans" becomes
		// "com.qualefen.tap.sdk.android.parameter.trans". Only classes in this package can be found.
		name = (this.getClass().getPackage().getName() + "." + name);
		
		// Both the stored key and the lookup name are lowercased, so "Trans" and "trans" find the
		// same entry.
		if (this.parameters.containsKey(name.toLowerCase())) {
			return this.parameters.get(name.toLowerCase());
		} else {
			return null;
		}
		
	}

	public Config getConfig() {
		return config;
	}

	public HashMap<String, Parameter> getParameters() {
		return parameters;
	}
	
}
