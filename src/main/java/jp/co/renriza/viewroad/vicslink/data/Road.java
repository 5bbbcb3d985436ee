package jp.co.renriza.viewroad.vicslink.data;

/**
 * 簡易地図上でタップされた道路（SimpleMapSV がリスナー onSelectroad に渡す）。
 */
public class Road {

	private int roadId;
	private String roadName;
	private short direction;

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setDirection(short direction) {
		this.direction = direction;
	}
}
