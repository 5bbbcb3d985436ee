/*
 * Serializable holder for one VICS string row: a type, header or no-data text, start and end
 * facilities (each with id, coordinate and name), a category code and two info strings. It only
 * stores and returns fields, with no validation or derived values.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;

/**
 * Serializing an instance also writes both MapPoint fields, so that class must be Serializable for
 * writeObject to succeed whenever they are non-null.
 */
public class VicsStringData implements Serializable {

	private int type;
	private String header;
	private String nodatatext;
	private int startfacilityid;
	private MapPoint startfacilitycoor;
	private String startfacilityname;
	private int endfacilityid;
	private MapPoint endfacilitycoor;
	private String endfacilityname;
	private int kubuncode;
	private String info1;
	private String info2;

	/**
	 * Leaves the ints at 0 and the references at null, so the string and point getters return null
	 * until the matching setter runs.
	 */
	public VicsStringData() {

	}

	/**
	 * Copies each argument into the field of the same name. References are stored as given, so the
	 * caller's MapPoint objects are shared with this instance rather than copied.
	 */
	public VicsStringData(int type, String header, String nodatatext,
			int startfacilityid, MapPoint startfacilitycoor,
			String startfacilityname, int endfacilityid,
			MapPoint endfacilitycoor, String endfacilityname, int kubuncode,
			String info1, String info2) {
		this.type = type;
		this.header = header;
		this.nodatatext = nodatatext;
		this.startfacilityid = startfacilityid;
		this.startfacilitycoor = startfacilitycoor;
		this.startfacilityname = startfacilityname;
		this.endfacilityid = endfacilityid;
		this.endfacilitycoor = endfacilitycoor;
		this.endfacilityname = endfacilityname;
		this.kubuncode = kubuncode;
		this.info1 = info1;
		this.info2 = info2;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNoDataText() {
		return nodatatext;
	}

	/**
	 * The accessor names use NoDataText while the field is nodatatext; both refer to the same
	 * value.
	 */
	public void setNoDataText(String nodatatext) {
		this.nodatatext = nodatatext;
	}

	public int getStartfacilityid() {
		return startfacilityid;
	}

	public void setStartfacilityid(int startfacilityid) {
		this.startfacilityid = startfacilityid;
	}

	public MapPoint getStartfacilitycoor() {
		return startfacilitycoor;
	}

	public void setStartfacilitycoor(MapPoint startfacilitycoor) {
		this.startfacilitycoor = startfacilitycoor;
	}

	public String getStartfacilityname() {
		return startfacilityname;
	}

	public void setStartfacilityname(String startfacilityname) {
		this.startfacilityname = startfacilityname;
	}

	public int getEndfacilityid() {
		return endfacilityid;
	}

	public void setEndfacilityid(int endfacilityid) {
		this.endfacilityid = endfacilityid;
	}

	public MapPoint getEndfacilitycoor() {
		return endfacilitycoor;
	}

	public void setEndfacilitycoor(MapPoint endfacilitycoor) {
		this.endfacilitycoor = endfacilitycoor;
	}

	public String getEndfacilityname() {
		return endfacilityname;
	}

	public void setEndfacilityname(String endfacilityname) {
		this.endfacilityname = endfacilityname;
	}

	public int getKubuncode() {
		return kubuncode;
	}

	public void setKubuncode(int kubuncode) {
		this.kubuncode = kubuncode;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}
}
