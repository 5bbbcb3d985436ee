package jp.co.velmetia.android.lib.my_carnavi.data.search;

/**
 * 統合検索リストの1行。rowType で行の種類（IntegrationListViewAdapter の STORE, STATION, MORE ...）を
 * 表す。Each constructor fills its own subset of fields; the rest keep Java defaults.
 */
public class IntegrationListViewItem {

	private int rowType;
	private int rowId;
	private String name;
	private String nameWithMpoi;
	private String genre;
	private String address;
	private String tel;
	private int latitude;
	private int longitude;
	private String origin;
	private int mpoi;
	private String mpoiId;
	private int distance;
	private String printDistance;
	private String ekispertCode;

	/** 見出し・もっと見る等、データを持たない行 */
	public IntegrationListViewItem(int rowType, int rowId) {
		this.rowType = rowType;
		this.rowId = rowId;
	}

	/** 駅・バス停の行（genre には読み・種別を入れる） */
	public IntegrationListViewItem(int rowType, int rowId, String name, String genre, int latitude, int longitude,
			String origin, int distance, String printDistance) {
		this(rowType, rowId);
		this.name = name;
		this.genre = genre;
		this.latitude = latitude;
		this.longitude = longitude;
		this.origin = origin;
		this.distance = distance;
		this.printDistance = printDistance;
	}

	/** お店の行 */
	public IntegrationListViewItem(int rowType, int rowId, String name, String nameWithMpoi, String genre,
			String address, String tel, int latitude, int longitude, String origin, int mpoi, String mpoiId,
			int distance, String printDistance) {
		this(rowType, rowId, name, genre, latitude, longitude, origin, distance, printDistance);
		this.nameWithMpoi = nameWithMpoi;
		this.address = address;
		this.tel = tel;
		this.mpoi = mpoi;
		this.mpoiId = mpoiId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameWithMpoi() {
		return nameWithMpoi;
	}

	public void setNameWithMpoi(String nameWithMpoi) {
		this.nameWithMpoi = nameWithMpoi;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getMpoi() {
		return mpoi;
	}

	public void setMpoi(int mpoi) {
		this.mpoi = mpoi;
	}

	public String getMpoiId() {
		return mpoiId;
	}

	public void setMpoiId(String mpoiId) {
		this.mpoiId = mpoiId;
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

	public String getEkispertCode() {
		return ekispertCode;
	}

	/** 駅コードを設定して自身を返す（行の生成と続けて書けるように）。 */
	public IntegrationListViewItem setEkispertCode(String ekispertCode) {
		this.ekispertCode = ekispertCode;
		return this;
	}
}
