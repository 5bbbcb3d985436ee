/*
 * Extends DeviceImpl with telephony lookups of the device ID and subscriber ID. Both getters fetch
 * the TelephonyManager through the inherited getSystemService and turn a SecurityException into
 * BeaconException via the logger's throw helper. They return null when the manager or the value is
 * unavailable.
 */
package com.qualefen.tap.sdk.android.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;

/**
 * @see com.qualefen.tap.sdk.android.model.Device
 */
public class MTIDeviceImpl extends DeviceImpl {

	public MTIDeviceImpl(Context context, Logger logger) throws BeaconException{
		super(context, logger);
	}

	private TelephonyManager getTelephonyManager() throws BeaconException{
		TelephonyManager telephonyManager;
		
		try{
			telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		}catch (SecurityException e){
			// throwBeaconException logs and throws, so callers get BeaconException when the
			// READ_PHONE_STATE permission is missing.
			this.logger.throwBeaconException("[MTIDevice] permission '" + android.Manifest.permission.READ_PHONE_STATE + "' not set. check your AndroidManifest.xml");
			telephonyManager = null;
		}
		
		return telephonyManager;
	}
	
	/**
	 * TelephonyManager.getDeviceId() の結果を返す
	 * TelephonyManager をラップするメソッドです<br>
	 * 値が取得できなかった場合は、null を返す<br>
	 * @return String : デバイスID
	 * @throws BeaconException : 必要なパーミッションの権限がない場合
	 */
	public String getDeviceId() throws BeaconException{
		TelephonyManager tm;
		
		if ((tm = getTelephonyManager()) == null){
			return null;
		}
 
		try{
			return tm.getDeviceId() != null ? tm.getDeviceId() : null;
		}catch(SecurityException e){
			this.logger.throwBeaconException("[MTIDevice] permission '" + android.Manifest.permission.READ_PHONE_STATE + "' not set. check your AndroidManifest.xml");
		}catch(NullPointerException e){
			// A NullPointerException from the telephony call is logged at debug level and treated
			// as no value, giving null.
			this.logger.d("[MTIDevice] maybe in the airplain mode");
		}
 
		return null;
	}
	
	/**
	 * TelephonyManager.getSubscriberId() の結果を返す
	 * TelephonyManager をラップするメソッドです<br>
	 * 値が取得できなかった場合は、null を返す<br>
	 * @return String : SubscriberId
	 * @throws BeaconException : 必要なパーミッションの権限がない場合
	 */
	public String getSubscriberId() throws BeaconException{
		TelephonyManager tm;
		
		if ((tm = getTelephonyManager()) == null){
			return null;
		}
 
		try{
			return tm.getSubscriberId() != null ? tm.getSubscriberId() : null;
		}catch(SecurityException e){
			this.logger.throwBeaconException("[MTIDevice] permission '" + android.Manifest.permission.READ_PHONE_STATE + "' not set. check your AndroidManifest.xml");
		}catch(NullPointerException e){
			// Handled the same way as in getDeviceId: after a debug log, null is returned.
			this.logger.d("[MTIDevice] maybe in the airplain mode");
		}
 
		return null;
	}
}
