/*
 * Holds one facility-info entry as a serializable bean that pairs an int code, an int resource ID
 * and a display name, with plain getters and setters.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

public class FacilityInfoData implements Serializable{
	private static final long serialVersionUID = 1L;
	private int 	facilityInfoCode;
	private int		facilityInfoResource;
	private String 	facilityInfoName;

	/**
	 * This is the only constructor, so every instance starts with all three values supplied. The
	 * name may be null because nothing checks it.
	 */
	public FacilityInfoData(int code, int resourceID, String name){
		this.facilityInfoCode = code;
		this.facilityInfoResource = resourceID;
		this.facilityInfoName = name;
	}

	public int getFacilityInfoCode() {
		return facilityInfoCode;
	}

	public void setFacilityInfoCode(int facilityInfoCode) {
		this.facilityInfoCode = facilityInfoCode;
	}

	public int getFacilityInfoResource() {
		return facilityInfoResource;
	}

	public void setFacilityInfoResource(int facilityInfoResource) {
		this.facilityInfoResource = facilityInfoResource;
	}

	public String getFacilityInfoName() {
		return facilityInfoName;
	}

	public void setFacilityInfoName(String facilityInfoName) {
		this.facilityInfoName = facilityInfoName;
	}
}
