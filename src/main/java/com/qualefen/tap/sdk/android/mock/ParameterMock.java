/*
 * Test parameter named at construction. Its value is "" until build sets it to "built", whatever
 * config is passed. The separator is "=" and isQueryString returns false.
 */
package com.qualefen.tap.sdk.android.mock;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.parameter.Parameter;

public class ParameterMock implements Parameter{
	private String name;
	private String value;

	public ParameterMock(String name){
		super();
		this.name = name;
		this.value = "";
	}

	public void build(Config config) throws BeaconException{
		value = "built";
	}

	public String getName(){
		return name;
	}

	public String getSeparator(){
		return "=";
	}

	public String getValue(){
		return value;
	}

	public boolean isQueryString(){
		return false;
	}
}
