/*
 * ParameterMock subclass adding nothing beyond a distinct type.
 */
package com.qualefen.tap.sdk.android.mock;

public class ParameterMock2 extends ParameterMock{
	public ParameterMock2(String name){
		super(name);
	}
}
