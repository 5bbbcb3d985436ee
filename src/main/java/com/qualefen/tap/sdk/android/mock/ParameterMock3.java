/*
 * Another ParameterMock subclass, identical in behavior, differing only by type.
 */
package com.qualefen.tap.sdk.android.mock;

public class ParameterMock3 extends ParameterMock{
	public ParameterMock3(String name){
		super(name);
	}
}
