/*
 * Sends SDK log messages to Android's Log under TAG. Debug output goes out when either flag is
 * set, and verbose output only with the maintenance flag and logcat's VERBOSE level. Error, info
 * and warning messages always go out. Both throw helpers log at error level before throwing, so
 * every thrown SDK exception also appears in logcat.
 */
package com.qualefen.tap.sdk.android.logging;

import android.util.Log;
import android.util.LogPrinter;

import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.exception.BeaconException;

/**
 * @see com.qualefen.tap.sdk.android.logging.Logger
 */
public class LoggerImpl implements Logger{
	private boolean is_debug;
	private boolean is_maintenance_debug;

	public LoggerImpl(boolean is_debug, boolean is_maintenance_debug)
	{
		this.is_debug = is_debug;
		this.is_maintenance_debug = is_maintenance_debug;
	}
	
	public int d(String msg)
	{
		if(!this.is_debug && !this.is_maintenance_debug)
		{
			return 0;
		}
		
		return Log.d(TAG, msg);
	}

	public int e(String msg)
	{
		return Log.e(TAG, msg);
	}
	
	public int i(String msg)
	{
		return Log.i(TAG, msg);
	}

	public void print(String msg)
	{
		LogPrinter logPrinter = new LogPrinter(Log.DEBUG, TAG);
		// print ignores both flags and writes at DEBUG priority.
		logPrinter.println(msg);
	}
	
	public void throwBeaconConfigException(String msg) throws BeaconConfigException
	{
		this.e(msg);
		throw new BeaconConfigException(msg);
	}
	
	public void throwBeaconException(String msg) throws BeaconException
	{
		this.e(msg);
		throw new BeaconException(msg);
	}
	
	public int v(String msg)
	{
		if(!this.is_maintenance_debug)
		{
			return 0;
		}
		
		// Returns 0 when logcat for TAG is set above VERBOSE, even in maintenance mode.
		return Log.isLoggable(TAG, Log.VERBOSE) ? Log.v(TAG, msg) : 0;
	}

	public int w(String msg)
	{
		return Log.w(TAG, msg);
	}
}
