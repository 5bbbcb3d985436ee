/*
 * Checked exception for configuration problems; as a subclass of BeaconException it is caught by
 * any handler for that type, and its constructors pass their arguments straight through.
 */
package com.qualefen.tap.sdk.android.exception;

/**
 * 設定に関する例外
 */
public class BeaconConfigException extends BeaconException {
	static final private long serialVersionUID = -8257639648101856478L;
	
	public BeaconConfigException(){ super(); }
	public BeaconConfigException(String detailMessage) { super(detailMessage); }
	public BeaconConfigException(String detailMessage, Throwable throwable) { super(detailMessage, throwable); }
	public BeaconConfigException(Throwable throwable) { super(throwable); }	
}
