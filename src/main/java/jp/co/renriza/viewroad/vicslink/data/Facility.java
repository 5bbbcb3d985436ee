package jp.co.renriza.viewroad.vicslink.data;

/**
 * 簡易地図上でタップされた施設（SimpleMapSV がリスナー onSelectFacility に渡す）。
 */
public class Facility {

	private int roadId;
	private String roadName;
	private int facilityId;
	private String facilityName;
	private String infoCode;
	private short direction;

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public void setDirection(short direction) {
		this.direction = direction;
	}
}
