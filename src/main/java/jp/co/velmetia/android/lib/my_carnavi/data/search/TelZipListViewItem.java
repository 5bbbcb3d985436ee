/*
 * Holds one row of a list of search results as plain mutable fields with getters and setters. The
 * two constructors fill different subsets of the fields. The first takes tel and leaves dataId at
 * 0 and chomeCode null. The second takes dataId and chomeCode and leaves tel null, so a reader of
 * a row must know which constructor built it. Nothing is checked or derived, and every value is
 * stored as passed.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

public class TelZipListViewItem {
	/**
	 * Stored as passed by either constructor; this class never reads it to choose any behaviour.
	 */
	private int rowType;
	private int rowId;
	private int dataId;
	private String chomeCode;
	private String dataName;
	private String tel;
	private int latitude;
	private int longitude;
	/**
	 * The numeric distance is kept beside its display text printDistance, and the two are set
	 * separately, so calling one setter does not update the other.
	 */
	private int distance;
	private String printDistance;


	/***
	 * Constructor TelZipListViewItem
	 */
	public TelZipListViewItem(int rowType, int rowId, String dataName, String tel, int latitude, int longitude, int distance, String printDistance) {
		// Leaves dataId at 0 and chomeCode null; only this constructor sets tel.
		this.rowType = rowType;
		this.rowId = rowId;
		this.dataName = dataName;
		this.tel = tel;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.printDistance = printDistance;
	}
	
	
	/***
	 * Constructor TelZipListViewItem
	 */
	public TelZipListViewItem(int rowType, int rowId, int dataId, String chomeCode, String dataName, int latitude, int longitude, int distance, String printDistance) {
		// Leaves tel null; only this constructor sets dataId and chomeCode.
		this.rowType = rowType;
		this.rowId = rowId;
		this.dataId = dataId;
		this.chomeCode = chomeCode;
		this.dataName = dataName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.printDistance = printDistance;
	}

	
	public int getRowType() {
		return rowType;
	}

	
	public void setRowType(int rowType) {
		this.rowType = rowType;
	}


	public int getRowId() {
		return rowId;
	}


	public void setRowId(int rowId) {
		this.rowId = rowId;
	}


	public int getDataId() {
		return dataId;
	}


	public void setDataId(int dataId) {
		this.dataId = dataId;
	}


	public String getChomeCode() {
		return chomeCode;
	}


	public void setChomeCode(String chomeCode) {
		this.chomeCode = chomeCode;
	}


	public String getDataName() {
		return dataName;
	}

	
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public int getLatitude() {
		return latitude;
	}


	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}


	public int getLongitude() {
		return longitude;
	}


	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}


	public int getDistance() {
		return distance;
	}


	public void setDistance(int distance) {
		this.distance = distance;
	}


	public String getPrintDistance() {
		return printDistance;
	}


	public void setPrintDistance(String printDistance) {
		this.printDistance = printDistance;
	}
	
}
