package jp.co.renriza.viewroad.vicslink;

/**
 * Mutable holder for one destination: facility id, travel time and distance to it. Units are
 * whatever the creator supplies; nothing here checks them.
 */
public class TDNode {

	private int facilityId;//目的地id
	private int time;//目的地までの所要時間
	private float distance;//目的地までの所要距離

	public TDNode(int facilityId, int time, float distance){
		this.facilityId = facilityId;
		this.time = time;
		this.distance = distance;
	}
	
	/**
	 * @param facilityId the facilityId to set
	 */
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	/**
	 * @return the facilityId
	 */
	public int getFacilityId() {
		return facilityId;
	}
	
	/**
	 * @param time the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * @return the time
	 */
	public int getTime() {
		return time;
	}
	
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * @return the distance
	 */
	public float getDistance() {
		return distance;
	}

}
