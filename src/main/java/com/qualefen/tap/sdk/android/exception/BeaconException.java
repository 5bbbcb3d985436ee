/*
 * Checked base exception of the SDK whose four constructors mirror Exception's, passing message
 * and cause through unchanged; the logger's throw helpers and BeaconConfigException build on it.
 */
package com.qualefen.tap.sdk.android.exception;

/**
 * Beacon の基底例外クラス
 *
 * <pre>
 * # サブクラス
 * - {@link BeaconConfigException}
 * </pre>
 *
 */
public class BeaconException extends Exception{
	static final private long serialVersionUID = 6997487788869055844L;
	
	public BeaconException(){ super(); }
	public BeaconException(String detailMessage) { super(detailMessage); }
	public BeaconException(String detailMessage, Throwable throwable) { super(detailMessage, throwable); }
	public BeaconException(Throwable throwable) { super(throwable); }	
}
