/*
 * Holds one road entry as a serializable bean: a facilityId number plus the hwName, hwId, upName
 * and downName strings, each read and written through its own getter and setter with no checks.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

public class EasyMapRoadData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int	 		facilityId;
	private String		hwName;
	private String 		hwId;
	private String		upName;
	private String 		downName;

	public EasyMapRoadData() { }

	/**
	 * Sets only hwName and hwId. upName and downName stay null, and facilityId becomes 0, the same
	 * value the no-argument constructor leaves.
	 */
	public EasyMapRoadData(String hwName, String hwId) {
		this.hwName = hwName;
		this.hwId = hwId;
		this.facilityId = 0;
	}

	public int getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	public String getHwName() {
		return hwName;
	}

	public void setHwName(String hwName) {
		this.hwName = hwName;
	}

	public String getHwId() {
		return hwId;
	}

	public void setHwId(String hwId) {
		this.hwId = hwId;
	}

	public String getUpName() {
		return upName;
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	public String getDownName() {
		return downName;
	}

	public void setDownName(String downName) {
		this.downName = downName;
	}
}
