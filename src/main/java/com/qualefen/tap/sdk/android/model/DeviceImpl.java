/*
 * Reads device, app and network state from an Android Context. It covers resource strings through
 * a reflected R$string class, network type, the first routable IP address, a hashed MAC-based UID,
 * a User-Agent string, and key/value state kept in one SharedPreferences file. The constructor
 * loads the resource class at once, which getFromR and getApplicationName depend on. redirectTo
 * and getSidState share the "sid_state" preference: redirecting records BROWSER before opening the
 * browser.
 */
package com.qualefen.tap.sdk.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AndroidRuntimeException;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.util.DigestUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * @see com.qualefen.tap.sdk.android.model.Device
 */
public class DeviceImpl implements Device{
	private Context context;
	protected Logger logger;
	/**
	 * String-resource class resolved by loadR; getFromR reads int resource IDs from its static
	 * fields.
	 */
	private Class<?> resource_class;
	
	/**
	 * Leaves context, logger and resource class null; getActivityName copes with a null context,
	 * but most other methods dereference it.
	 */
	protected DeviceImpl(){}
	
	/**
	 * Order matters: context and logger are assigned before loadR, which reads the package name
	 * from context and reports failure through logger.
	 */
	public DeviceImpl(Context context, Logger logger) throws BeaconException{
		this.context = context;
		this.logger = logger;
		this.resource_class = loadR();
	}

	/**
	 * R.class をロードします
	 * @throws BeaconException
	 */
	private Class<?> loadR() throws BeaconException{
		Class<?> resource_class;
		String resource_class_name;
		
		// The name normally comes from the context, giving e.g. "com.example.app.R$string"; the
		// bare "R" branch covers a null package name.
		if (this.getActivityPackageName() == null) {
			resource_class_name = "R";
		} else {
			resource_class_name = this.getActivityPackageName() + ".R";
		}
		
		try{
			ClassLoader resource_class_loader = this.context.getClassLoader();
			// Nested classes are loaded by binary name with '$', so the string-resource class of R
			// is requested, not R itself.
			resource_class = resource_class_loader.loadClass(resource_class_name + "$string");
		}
		catch (ClassNotFoundException e)
		{
			// throwBeaconException logs and then throws, so construction fails with
			// BeaconException when the class is missing.
			logger.throwBeaconException("[Device] failed to load class '" + resource_class_name + "' : " + e.getMessage());
			resource_class = null;
		}
		
		return resource_class;
	}
	
	public boolean calledFromBrowser(){
		if (this.context instanceof Activity)
		{
			// A browser link that opens the activity arrives with ACTION_VIEW; any other action,
			// or a context that is not an Activity, counts as not from the browser.
			return Intent.ACTION_VIEW.equals(((Activity) this.context).getIntent().getAction());
		}
		else
		{
			return false;
		}
	}
	
	public String getActivityName(){
		return this.context != null ? this.context.getClass().getName() : null;
	}
	
	public String getActivityPackageName(){
		return this.context.getPackageName();
	}

	public String getApplicationName(){
		return getFromR("app_name");
	}
	
	public String getApplicationVersion(){
		PackageManager packageManager = this.context.getPackageManager();
		String package_version;
		
		try{
			package_version = packageManager.getPackageInfo(this.getActivityPackageName(), PackageManager.GET_META_DATA).versionName;
		}catch (PackageManager.NameNotFoundException e){
			logger.e(e.getMessage());
			// When the package lookup fails, the exception message is returned in place of a
			// version, so callers never see the exception.
			package_version = e.getMessage();
		}
		
		return package_version;
	}

	public String getCurrentNetwork() {
		NetworkInfo info;

		try{
			// A missing permission is logged and treated like having no active network.
			info = ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		}catch (SecurityException e){
			logger.e("[Device] permission 'android.permission.CONNECTIVITY_SERVICE' not set. check your AndroidManifest.xml");
			info = null;
		}

		// Only connected Wi-Fi or mobile networks map to "1" or "2"; any other connected type,
		// like no network, yields "0".
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
				return Device.TRANS_WIFI;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
				return Device.TRANS_MOBILE;
			}
		}
	 
		return Device.TRANS_OFFLINE;
	}
	
	public DatabaseHelper getDatabaseHelper(){
		return DatabaseHelper.getInstance(this.context);
	}
	
	public String getFromR(String key){
		try{
			// Reads the static int field named by key, e.g. "app_name", and resolves that resource
			// ID through the context; any failure, such as an unknown key or a null resource
			// class, gives "".
			return this.context.getText(this.resource_class.getField(key).getInt(null)).toString();
		}catch (Exception e)
		{
			return "";
		}
	}

	public String getIPAddress () throws BeaconException
	{
		String ip_address = "";
		
		Enumeration<NetworkInterface> interface_enum;
		try
		{
			interface_enum = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException e)
		{
			return ip_address;
		}
		while(interface_enum.hasMoreElements())
		{
			NetworkInterface interfaces = interface_enum.nextElement();
			Enumeration<InetAddress> add_enum = interfaces.getInetAddresses();
			while(add_enum.hasMoreElements())
			{
				InetAddress addresses = add_enum.nextElement();
				ip_address = addresses.getHostAddress();
				if (!addresses.isLoopbackAddress() && !addresses.isAnyLocalAddress() && !addresses.isLinkLocalAddress())
					return ip_address;
			}
		}
		
		return "";
	}
	
	public String getParameter(String key){
		String value;
		
		if (this.calledFromBrowser())
		{
			// The cast holds because calledFromBrowser is true only for an Activity; the value
			// comes from the query string of the launching URI.
			value = ((Activity) this.context).getIntent().getData().getQueryParameter(key);

			if (value == null) {
				logger.d(key + " was null");
			} else if (value.matches("^[a-zA-Z0-9]{32}$")) {
				return value;
			} else {
				logger.w(key + " was invalid format : " + value);
			}
		}
		
		return null;
	}
	
	public String getPreferences(String key){
		// Uses the same file name and private mode (0) as setPreferences; a missing key returns
		// null.
		SharedPreferences prefs = context.getSharedPreferences("SDK_SDK_for_Android", 0);
		return prefs.getString(key, null);
	}
	
	public SidState getSidState(){
		// A missing "sid_state" gives null, which SidState.getState maps to INITIAL.
		return SidState.getState(this.getPreferences("sid_state"));
	}
	
	public Object getSystemService(String key) throws SecurityException{
		return this.context.getSystemService(key);
	}
	
	public String getUid()
	{
		WifiManager wifiManager;
		WifiInfo wifiInfo;
		
		try{
			wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
		}catch (SecurityException e){
			this.logger.e("[Device] permission '" + android.Manifest.permission.ACCESS_WIFI_STATE + "' not set. check your AndroidManifest.xml");
			wifiInfo = null;
		}

		String md5 = null;
		// Without Wi-Fi info or a MAC address, null is returned instead of a hash.
		if (wifiInfo == null || wifiInfo.getMacAddress() == null)
		{
			this.logger.i("[Device] MAC Address is null. maybe used with emulator");
		}
		else if (wifiInfo.getMacAddress() != null)
		{
			this.logger.v("[Device] MAC Address : " + wifiInfo.getMacAddress());
			// The UID is the MD5 of the MAC address followed by a fixed suffix, so the same device
			// yields the same UID on every call.
			md5 = DigestUtil.toMD5(wifiInfo.getMacAddress() + "UID_SALT@vendor.example");
		}
		
		return md5;
	}
	
	public String getUserAgent(String encode) {
		final String os = "Android";
		String user_agent = "";

		// If the name is null or the charset named by encode is unsupported, the name/version
		// prefix is left out; otherwise "My App" with "UTF-8" becomes "My+App/1.0 ".
		String au = this.getApplicationName();

		try {
			if (au != null)
			{
				au = URLEncoder.encode(au, encode);
			}
		} catch (UnsupportedEncodingException e) {
			au = null;
		}
 
		StringBuffer ua = new StringBuffer();
		ua.append(au != null ? au + "/" + this.getApplicationVersion() + " " : "");
		ua.append("(Linux; U; " + os + " " + Build.VERSION.RELEASE + "; ");
		ua.append(Build.DEVICE + "; ");
		ua.append("Build/" + Build.DISPLAY + "; ");
		ua.append("SDK/" + Build.VERSION.SDK_INT + ") ");
		ua.append(Build.MODEL + "/");
		ua.append("SDK4A/2.3.2012020101");
		
		logger.d("[Device] User-Agent : " + ua.toString());
		user_agent = ua.toString();
		
		return user_agent;
	}
	
	public boolean redirectTo(String url, String barcode){
		boolean result;
		logger.d("[Device] key is " + barcode);
		
		// Stays empty if encoding fails, so the URL then ends in "?key=".
		String encoded_barcode = "";
		try {
			encoded_barcode = URLEncoder.encode(barcode, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		logger.d("[Device] redirect to " + url + "?key=" + encoded_barcode);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?key=" + encoded_barcode));
		// The state is written before the browser opens, so a later getSidState returns BROWSER
		// even if startActivity fails.
		this.setPreferences("sid_state", SidState.BROWSER.toString());

		/*
		 * Activity 以外の Context から startActivity(intent) すると
		 * android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
		 * となるため、分岐する
		 */
		if (this.context instanceof Activity){}
		else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		}
		
		try{
			this.context.startActivity(intent);
			result =  true;
		}catch (AndroidRuntimeException e){
			logger.e(e.getMessage());
			result =  false;
		}
		
		return result;
	}

	public void setLogger(Logger logger){
		this.logger = logger;
	}
	
	public void setPreferences(String key, String value){
		SharedPreferences prefs;
		SharedPreferences.Editor editor;

		prefs = this.context.getSharedPreferences("SDK_SDK_for_Android", 0);
		editor = prefs.edit();
		editor.putString(key, value);
		// commit blocks until the write is done before the method returns.
		editor.commit();
	}
}
