/*
 * Mutable record for one string-information entry: start and end facility ids, coordinates and
 * names, plus a kubuncode and two info texts. VicsStringItemEx.addVicsStringItem creates one per
 * parsed jamreg entry and fills it through the setters.
 */
package jp.co.renriza.viewroad.vicslink;

import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;

public class VicsStringItem {
	/**
	 * Ids default to -1 and names to empty strings, so an unfilled item returns these rather than
	 * null unless a setter stores null.
	 */
	private int startfacilityid = -1;
	private MapPoint startfacilitycoor = new MapPoint(0.0, 0.0);
	private String startfacilityname = "";
	private int endfacilityid = -1;
	private MapPoint endfacilitycoor = new MapPoint(0.0, 0.0);
	private String endfacilityname = "";
	private short kubuncode = 0;
	private String info1 = "";
	private String info2 = "";

	public int getStartfacilityid() {
		return startfacilityid;
	}

	public MapPoint getStartfacilitycoor() {
		// Returns the stored MapPoint itself; items filled by addVicsStringItem share the same
		// start and end point objects, so changing one through this getter affects every item from
		// that record.
		return startfacilitycoor;
	}

	public String getStartfacilityname() {
		return startfacilityname;
	}

	public int getEndfacilityid() {
		return endfacilityid;
	}

	public MapPoint getEndfacilitycoor() {
		return endfacilitycoor;
	}

	public String getEndfacilityname() {
		return endfacilityname;
	}

	public short getKubuncode() {
		return kubuncode;
	}

	public String getInfo1() {
		return info1;
	}

	public String getInfo2() {
		return info2;
	}
	
	
	public void setStartfacilityid(int startfacilityid) {
		this.startfacilityid = startfacilityid;
	}

	public void setStartfacilitycoor(MapPoint startfacilitycoor) {
		this.startfacilitycoor = startfacilitycoor;
	}

	public void setStartfacilityname(String startfacilityname) {
		this.startfacilityname = startfacilityname;
	}

	public void setEndfacilityid(int endfacilityid) {
		this.endfacilityid = endfacilityid;
	}

	public void setEndfacilitycoor(MapPoint endfacilitycoor) {
		this.endfacilitycoor = endfacilitycoor;
	}

	public void setEndfacilityname(String endfacilityname) {
		this.endfacilityname = endfacilityname;
	}

	public void setKubuncode(short kubuncode) {
		this.kubuncode = kubuncode;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}
}
