/*
 * Holds one spot record as plain strings, covering name, address, coordinates, phone number and
 * several identifiers, with a getter and setter per field. Nothing is parsed, checked or
 * converted, so callers that need numbers or a yes/no flag must convert the text themselves.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.item;

public class FamousSpotItem {
	private String historyId;
	private String spotName;
	private String spotAddress;
	/**
	 * Latitude and longitude are stored as text exactly as set, with no format check.
	 */
	private String spotLatitude;
	private String spotLongitude;
	private String spotTel;
	/**
	 * A flag kept as a string rather than a boolean; no particular values are enforced here.
	 */
	private String isMpoi;
	private String spotMpoiId;
	private String spotCheckId;
	
	public String getHistoryId() {
		return historyId;
	}
	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}
	public String getSpotName() {
		return spotName;
	}
	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}
	public String getSpotAddress() {
		return spotAddress;
	}
	public void setSpotAddress(String spotAddress) {
		this.spotAddress = spotAddress;
	}
	public String getSpotLatitude() {
		return spotLatitude;
	}
	public void setSpotLatitude(String spotLatitude) {
		this.spotLatitude = spotLatitude;
	}
	public String getSpotLongitude() {
		return spotLongitude;
	}
	public void setSpotLongitude(String spotLongitude) {
		this.spotLongitude = spotLongitude;
	}
	public String getSpotTel() {
		return spotTel;
	}
	public void setSpotTel(String spotTel) {
		this.spotTel = spotTel;
	}
	public String getIsMpoi() {
		return isMpoi;
	}
	public void setIsMpoi(String isMpoi) {
		this.isMpoi = isMpoi;
	}
	public String getSpotMpoiId() {
		return spotMpoiId;
	}
	public void setSpotMpoiId(String spotMpoiId) {
		this.spotMpoiId = spotMpoiId;
	}
	public String getSpotCheckId() {
		return spotCheckId;
	}
	public void setSpotCheckId(String spotCheckId) {
		this.spotCheckId = spotCheckId;
	}
}
