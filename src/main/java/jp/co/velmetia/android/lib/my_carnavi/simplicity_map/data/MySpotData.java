package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

/**
 * 高速道路のマイスポット1件（路線・方向）。
 * The list adapters read the public name and checked (1 = ticked) fields directly.
 */
public class MySpotData {

	public String name;

	public int checked;

	private String hwId;
	private String hwName;
	private short directionCode;
	private String directionName;

	public void setName(String name) {
		this.name = name;
	}

	public void setHwId(String hwId) {
		this.hwId = hwId;
	}

	public void setHwName(String hwName) {
		this.hwName = hwName;
	}

	public void setDirectionCode(short directionCode) {
		this.directionCode = directionCode;
	}

	public void setDirectionName(String directionName) {
		this.directionName = directionName;
	}
}
