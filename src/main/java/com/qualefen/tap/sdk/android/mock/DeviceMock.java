/*
 * Test double for Device whose values are set directly through setters instead of being read from
 * Android. Getters return the stored values. Unset uid, user agent, activity name and IP address
 * default to "", while network, version, application name and package name stay null. Preferences,
 * resource values and parameters live in maps that the map-valued setters replace wholesale, so a
 * map a caller passes in is then read and written in place. getSidState reads the "sid_state"
 * entry of the preferences map, and redirectTo always reports success without touching any state.
 */
package com.qualefen.tap.sdk.android.mock;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.model.Device;
import com.qualefen.tap.sdk.android.model.SidState;

import java.util.HashMap;
import java.util.Map;

/**
 * @see com.qualefen.tap.sdk.android.model.Device
 */
public class DeviceMock implements Device{
	private DatabaseHelper database_helper;
	private Logger logger;
	private Object system_service;
	private String current_network;
	private String uid = "";
	private String user_agent = "";
	private String application_version;
	private String application_name;
	private String activity_name = "";
	private String activity_package_name;
	private HashMap<String, String> preferences = new HashMap<String, String>();
	private HashMap<String, String> from_r = new HashMap<String, String>();
	private boolean called_from_browser;
	private String ip_address ="";
	private Map<String, String> parameters = new HashMap<String, String>();

	public DeviceMock(){
	}

	public boolean calledFromBrowser(){
		return called_from_browser;
	}
	
	public String getActivityName(){
		return activity_name;
	}

	public String getActivityPackageName(){
		return activity_package_name;
	}
	
	public String getApplicationName(){
		return application_name;
	}
	
	public String getApplicationVersion(){
		return application_version;
	}
	
	public String getCurrentNetwork(){
		return current_network;
	}
	
	public DatabaseHelper getDatabaseHelper(){
		return database_helper;
	}
	
	public String getFromR(String key){
		// A missing key and a stored null both give "" rather than null.
		return from_r.get(key) != null ? from_r.get(key) : "";
	}
	
	public String getIPAddress() throws BeaconException{
		return ip_address;
	}
	
	public Logger getLogger(){
		return logger;
	}
	
	public String getParameter(String key){
		// Unlike getFromR and getPreferences, a missing key here gives null.
		return parameters.containsKey(key) ? parameters.get(key) : null;
	}
	
	public Map<String, String> getParameters(){
		return parameters;
	}
	
	public String getPreferences(String key){
		// Returns "" for a missing key, whereas DeviceImpl's getPreferences returns null.
		return preferences.get(key) != null ? preferences.get(key) : "";
	}
	
	public HashMap<String, String> getPreferences(){
		return preferences;
	}
	
	public HashMap<String, String> getR(){
		return from_r;
	}
	
	public SidState getSidState(){
		// With no entry, getPreferences gives "", and SidState.getState maps "" to INITIAL; a
		// stored "1" gives BROWSER.
		return SidState.getState(this.getPreferences("sid_state"));
	}
	
	public Object getSystemService(String key){
		// The key is ignored: every service name returns the one object set by setSystemService.
		return system_service;
	}

	public String getUid(){
		return uid;
	}
	
	public String getUserAgent(String language){
		// The language argument is ignored; the stored string is returned as is.
		return user_agent;
	}
	
	public boolean redirectTo(String url, String key){
		return true;
	}
	
	public void setActivityName(String activity_name){
		this.activity_name = activity_name;
	}
	
	public void setActivityPackageName(String activity_package_name){
		this.activity_package_name = activity_package_name;
	}
	
	public void setApplicationName(String application_name){
		this.application_name = application_name;
	}
	
	public void setApplicationVersion(String application_version){
		this.application_version = application_version;
	}
	
	public void setCalledFromBrowser(boolean called_from_browser){
		this.called_from_browser = called_from_browser;
	}
	
	/**
	 * getCurrentNetwork() が返す通信網を設定する
	 * @param current_network "0" or "1" or "2"  :0(オフライン),1(Wi-fi),2(モバイル)
	 */
	public void setCurrentNetwork(String current_network){
		this.current_network = current_network;
	}
	
	public void setDatabaseHelper(DatabaseHelper database_helper){
		this.database_helper = database_helper;
	}
	
	public void setFromR(HashMap<String, String> from_r){
		this.from_r = from_r;
	}
	
	public void setIPAddress(String ip_address){
		this.ip_address = ip_address;
	}
	
	public void setLogger(Logger logger){
		this.logger = logger;
	}
	
	public void setParameter(Map<String, String> parameters){
		this.parameters = parameters;
	}
	
	public void setPreferences(String key, String value){
		// Writes into whichever map is current, including one passed earlier to
		// setPreferences(HashMap).
		this.preferences.put(key, value);
	}
	
	public void setPreferences(HashMap<String, String> preferences){
		this.preferences = preferences;
	}
	
	public void setSystemService(Object system_service){
		this.system_service = system_service;
	}

	public void setUid(String uid){
		this.uid = uid;
	}
	
	public void setUserAgent(String user_agent){
		this.user_agent = user_agent;
	}
}
