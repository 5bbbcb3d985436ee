/*
 * Holds one row of a history list. A row is either a single place (title, address, phone,
 * coordinates, a checkID flag and the mpoi values) or a route (start, via and goal addresses and
 * coordinates, type, distance and date, optionally with point codes and nearby-station data). The
 * four constructors chain into one another: each route constructor starts from the single-place
 * constructor, and the longest one starts from the code-bearing route constructor. Fields a
 * constructor does not set keep Java defaults. The checked and visibility flags start false and
 * change only through their setters.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

/** 履歴管理画面：一覧表示用のアイテムクラスです。 */
public class HistoryListViewItem {
	
	/** 行のタイプ */
	private int rowType;
	/** 行のID */
	private int rowId;
	/** タイトル */
	private String title;
	/** 住所 */
	private String address;
	/** 電話番号 */
	private String tel;
	/** 緯度 */
	private int latitude;
	/** 経度 */
	private int longitude;
	/** IDチェック */
	private boolean checkID;
	/** mpoi */
	private int mpoi;
	/** mpoiId */
	private String mpoiId;
	/** type */
	private int type;
	/** 出発地住所 */
	private String saddress;
	/** 経由地住所 */
	private String taddress;
	/** 目的地住所 */
	private String gaddress;
	/** 経由地緯度 */
	private int tlatitude;
	/** 経由地経度 */
	private int tlongitude;
	/** 目的地緯度 */
	private int glatitude;
	/** 目的地経度 */
	private int glongitude;
	/** 距離 */
	private String distance;
	/** 日時 */
	private String date;
	/** チェックボックスにチェックが入っているかどうか */
	private boolean checked = false;
	/** リストアイテムが表示されているのか */
	private boolean visibility = false;
	/** ルート検索をする際の出発地のcode */
	private int startCode;
	/** ルート検索をする際の経由地のcode */
	private int viaCode;
	/** ルート検索をする際の目的地のcode */
	private int goalCode;

	/** 履歴に登録された出発地の近所のステーションコード */
	private int stationCodeAroundStart;
	/** 履歴に登録された目的地の近所のステーションコード */
	private int stationCodeAroundGoal;
	/** 履歴に登録された出発地とステーションの距離 */
	private int distanceToStartStation;
	/**
	 * Name of the station near the start point. Like every station field here, it has a getter but
	 * no setter, so only the longest constructor sets it; otherwise it stays null.
	 */
	private String startStationName;
	/**
	 * Start-station coordinates are ints, like every other coordinate in this item; they stay 0
	 * unless the station constructor supplied them.
	 */
	private int startStationLat;
	private int startStationLng;
	/** 履歴に登録された目的地とステーションの距離 */
	private int distanceToGoalStation;
	/**
	 * Goal-side counterparts of the three start-station fields above, filled in the same way.
	 */
	private String goalStationName;
	private int goalStationLat;
	private int goalStationLng;

	/** History用HistoryListViewItemコンストラクタ */
	public HistoryListViewItem(final int rowType,
							   final int rowId, final String title,
							   final String address, final String tel,
							   final int latitude, final int longitude,
							   final boolean checkID, final int mpoi,
							   final String mpoiId) {
		// Sets only the ten fields it is given, so route fields stay null or 0; for example,
		// getSaddress() returns null and getType() returns 0 for an item built here.
		this.rowType = rowType;
		this.rowId = rowId;
		this.title = title;
		this.address = address;
		this.tel = tel;
		this.latitude = latitude;
		this.longitude = longitude;
		this.checkID = checkID;
		this.mpoi = mpoi;
		this.mpoiId = mpoiId;
	}

	/** Route用HistoryListViewItemコンストラクタ */
	public HistoryListViewItem(final int rowType,
							   final int rowId, final String title,
							   final String saddress, final String taddress, final String gaddress,
							   final int latitude, final int longitude,
							   final int tlatitude, final int tlongitude,
							   final int glatitude, final int glongitude,
							   final boolean checkID, final int mpoi,
							   final String mpoiId, final int type,
							   final String distance, final String date) {
		// Delegates to the single-place constructor with empty strings for address and tel, so a
		// route item returns "" rather than null from getAddress() and getTel(). The latitude and
		// longitude passed here are the only unprefixed pair, beside the t- and g-prefixed via and
		// goal pairs.
		this(rowType, rowId, title, "", "", latitude, longitude, checkID,
				mpoi, mpoiId);
		// The remaining route fields are copied as given; startCode, viaCode and goalCode stay 0,
		// and every station field stays 0 or null.
		this.saddress = saddress;
		this.taddress = taddress;
		this.gaddress = gaddress;
		this.tlatitude = tlatitude;
		this.tlongitude = tlongitude;
		this.glatitude = glatitude;
		this.glongitude = glongitude;
		this.type = type;
		this.distance = distance;
		this.date = date;
	}

	/** Route用HistoryListViewItemコンストラクタ（出発地・経由地・目的地のcode付き） */
	public HistoryListViewItem(final int rowType,
							   final int rowId, final String title,
							   final String saddress, final String taddress, final String gaddress,
							   final int latitude, final int longitude,
							   final int tlatitude, final int tlongitude,
							   final int glatitude, final int glongitude,
							   final boolean checkID, final int mpoi,
							   final String mpoiId, final int type,
							   final String distance, final String date,
							   final int startCode, final int viaCode,
							   final int goalCode) {
		// Same delegation as the shorter route constructor, so address and tel are again empty
		// strings; it repeats that constructor's assignments rather than calling it, and then adds
		// the three codes.
		this(rowType, rowId, title, "", "", latitude, longitude, checkID,
				mpoi, mpoiId);
		this.saddress = saddress;
		this.taddress = taddress;
		this.gaddress = gaddress;
		this.tlatitude = tlatitude;
		this.tlongitude = tlongitude;
		this.glatitude = glatitude;
		this.glongitude = glongitude;
		this.type = type;
		this.distance = distance;
		this.date = date;
		// Only these three codes set this constructor apart from the shorter route one; passing 0
		// for all three gives the same item that constructor would build.
		this.startCode = startCode;
		this.viaCode = viaCode;
		this.goalCode = goalCode;
	}

	/** Route用HistoryListViewItemコンストラクタ（周辺ステーション情報付き） */
	public HistoryListViewItem(final int rowType,
							   final int rowId, final String title,
							   final String saddress, final String taddress, final String gaddress,
							   final int latitude, final int longitude,
							   final int tlatitude, final int tlongitude,
							   final int glatitude, final int glongitude,
							   final boolean checkID, final int mpoi,
							   final String mpoiId, final int type,
							   final String distance, final String date,
							   final int startCode, final int viaCode,
							   final int goalCode,
							   final int stationCodeAroundStart,
							   final int stationCodeAroundGoal,
							   final int distanceToStartStation,
							   final String startStationName,
							   final int startStationLat, final int startStationLng,
							   final int distanceToGoalStation,
							   final String goalStationName,
							   final int goalStationLat, final int goalStationLng) {
		// Delegates to the code-bearing route constructor, so all route fields and the three codes
		// are set before the station fields; because the station fields have no setters, this is
		// the only way to give them values.
		this(rowType, rowId, title,
				saddress, taddress, gaddress,
				latitude, longitude,
				tlatitude, tlongitude,
				glatitude, glongitude,
				checkID, mpoi,
				mpoiId, type,
				distance, date,
				startCode, viaCode,
				goalCode);
		// Copied without checks, so a station code or distance of 0 is stored as is and cannot be
		// told apart from an item built by a shorter constructor.
		this.stationCodeAroundStart = stationCodeAroundStart;
		this.stationCodeAroundGoal = stationCodeAroundGoal;
		this.distanceToStartStation = distanceToStartStation;
		this.startStationName = startStationName;
		this.startStationLat = startStationLat;
		this.startStationLng = startStationLng;
		this.distanceToGoalStation = distanceToGoalStation;
		this.goalStationName = goalStationName;
		this.goalStationLat = goalStationLat;
		this.goalStationLng = goalStationLng;
	}

	/**
	 * 行のタイプを返します。
	 * @return 行のタイプ
	 */
	public int getRowType() {
		return rowType;
	}

	/**
	 * 行のタイプを設定します。
	 * @param rowType 行のタイプ
	 */
	public void setRowType(final int rowType) {
		this.rowType = rowType;
	}
	
	/**
	 * 行のIDを返します。
	 * @return 行のID
	 */
	public int getRowId() {
		return rowId;
	}

	/**
	 * 行のIDを設定します。
	 * @param rowId 行のID
	 */
	public void setRowId(final int rowId) {
		this.rowId = rowId;
	}

	/**
	 * タイトルを返します。
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * タイトルを設定します。
	 * @param title タイトル
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * 住所を返します。
	 * @return 住所
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 住所を設定します。
	 * @param address 住所
	 */
	public void setAddress(final String address) {
		this.address = address;
	}

	/**
	 * 電話番号を返します。
	 * @return 電話番号
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * 電話番号を設定します。
	 * @param tel 電話番号
	 */
	public void setTel(final String tel) {
		this.tel = tel;
	}

	/**
	 * 緯度を返します。
	 * @return 緯度
	 */
	public int getLatitude() {
		return latitude;
	}

	/**
	 * 緯度を設定します。
	 * @param latitude 緯度
	 */
	public void setLatitude(final int latitude) {
		this.latitude = latitude;
	}

	/**
	 * 経度を返します。
	 * @return 経度
	 */
	public int getLongitude() {
		return longitude;
	}

	/**
	 * 経度を設定します。
	 * @param longitude 経度
	 */
	public void setLongitude(final int longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * IDチェックを返します。
	 * @return IDチェック
	 */
	public boolean isCheckID() {
		// checkID is a separate flag from checked: it comes from the constructor or setCheckID,
		// while checked starts false for every item and changes only through setChecked.
		return checkID;
	}

	/**
	 * IDチェックを設定します。
	 * @param checkID IDチェック
	 */
	public void setCheckID(final boolean checkID) {
		this.checkID = checkID;
	}
	
	/**
	 * mpoiを返します。
	 * @return mpoi
	 */
	public int getMpoi() {
		return mpoi;
	}

	/**
	 * mpoiを設定します。
	 * @param mpoi
	 */
	public void setMpoi(final int mpoi) {
		this.mpoi = mpoi;
	}
	
	/**
	 * mpoiIdを返します。
	 * @return mpoiId
	 */
	public String getMpoiId() {
		return mpoiId;
	}

	/**
	 * mpoiIdを設定します。
	 * @param mpoiId
	 */
	public void setMpoiId(final String mpoiId) {
		this.mpoiId = mpoiId;
	}

	/**
	 * 経由地住所を返します。
	 * @return 経由地住所
	 */
	public String getTaddress() {
		return taddress;
	}

	/**
	 * 経由地住所を設定します。
	 * @param taddress 経由地住所
	 */
	public void setTaddress(final String taddress) {
		this.taddress = taddress;
	}
	
	/**
	 * 目的地住所を返します。
	 * @return 目的地住所
	 */
	public String getGaddress() {
		return gaddress;
	}

	/**
	 * 目的地住所を設定します。
	 * @param gaddress 目的地住所
	 */
	public void setGaddress(final String gaddress) {
		this.gaddress = gaddress;
	}
	
	/**
	 * 経由地緯度を返します。
	 * @return 経由地緯度
	 */
	public int getTlatitude() {
		return tlatitude;
	}

	/**
	 * 経由地緯度を設定します。
	 * @param tlatitude 経由地緯度
	 */
	public void setTlatitude(final int tlatitude) {
		this.tlatitude = tlatitude;
	}

	/**
	 * 経由地経度を返します。
	 * @return 経由地経度
	 */
	public int getTlongitude() {
		return tlongitude;
	}

	/**
	 * 経由地経度を設定します。
	 * @param tlongitude 経由地経度
	 */
	public void setTlongitude(final int tlongitude) {
		this.tlongitude = tlongitude;
	}
	
	/**
	 * 目的地緯度を返します。
	 * @return 目的地緯度
	 */
	public int getGlatitude() {
		return glatitude;
	}

	/**
	 * 目的地緯度を設定します。
	 * @param glatitude 目的地緯度
	 */
	public void setGlatitude(final int glatitude) {
		this.glatitude = glatitude;
	}

	/**
	 * 目的地経度を返します。
	 * @return 目的地経度
	 */
	public int getGlongitude() {
		return glongitude;
	}

	/**
	 * 目的地経度を設定します。
	 * @param glongitude 目的地経度
	 */
	public void setGlongitude(final int glongitude) {
		this.glongitude = glongitude;
	}
	
	/**
	 * 距離を返します。
	 * @return 距離
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * 距離を設定します。
	 * @param distance 距離
	 */
	public void setDistance(final String distance) {
		this.distance = distance;
	}
	
	/**
	 * 日付を返します。
	 * @return 日付
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 日付を設定します。
	 * @param date 日付
	 */
	public void setDate(final String date) {
		this.date = date;
	}

	/**
	 * typeを返します。
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * typeを設定します。
	 * @param type
	 */
	public void setType(final int type) {
		this.type = type;
	}
	
	/**
	 * 出発地住所を返します。
	 * @return 出発地住所
	 */
	public String getSaddress() {
		return saddress;
	}

	/**
	 * 出発地住所を設定します。
	 * @param saddress 出発地住所
	 */
	public void setSaddress(final String saddress) {
		this.saddress = saddress;
	}
	
	/**
	 * チェックボックスにチェックが入っているかどうかを返します
	 * @return boolean
	 */
	public boolean getChecked() {
		// getChecked and isChecked read the same field, so either one reflects setChecked;
		// getVisibility and isVisibility are paired the same way.
		return checked;
	}
	
	/**
	 * チェックボックスにチェックを設定します
	 * @param checked チェック状態
	 */
	public void setChecked(final boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * 履歴リストが表示されているかどうかを返します
	 * @return boolean
	 */
	public boolean getVisibility() {
		return visibility;
	}
	
	/**
	 * 履歴リストの可視性を設定します
	 * @param visibility 可視性
	 */
	public void setVisibility(final boolean visibility) {
		this.visibility = visibility;
	}
	/**
	 * チェックボックスにチェックが入っているかどうかを返します
	 * @return boolean
	 */
	public boolean isChecked() {
		// Returns the same checked field as getChecked, in the is-prefixed boolean naming.
		return checked;
	}
	/**
	 * 履歴リストが表示されているかどうかを返します
	 * @return boolean
	 */
	public boolean isVisibility() {
		// Returns the same field as getVisibility, which stays false until setVisibility is
		// called.
		return visibility;
	}

	/**
	 * 出発地のcodeを返します。
	 * @return 出発地のcode
	 */
	public int getStartCode() {
		return startCode;
	}

	/**
	 * 出発地のcodeを設定します。
	 * @param startCode 出発地のcode
	 */
	public void setStartCode(final int startCode) {
		this.startCode = startCode;
	}

	/**
	 * 経由地のcodeを返します。
	 * @return 経由地のcode
	 */
	public int getViaCode() {
		return viaCode;
	}

	/**
	 * 経由地のcodeを設定します。
	 * @param viaCode 経由地のcode
	 */
	public void setViaCode(final int viaCode) {
		this.viaCode = viaCode;
	}

	/**
	 * 目的地のcodeを返します。
	 * @return 目的地のcode
	 */
	public int getGoalCode() {
		return goalCode;
	}

	/**
	 * 目的地のcodeを設定します。
	 * @param goalCode 目的地のcode
	 */
	public void setGoalCode(final int goalCode) {
		this.goalCode = goalCode;
	}

	/**
	 * This and the station getters below return what the longest constructor stored, or 0 and null
	 * for an item from any other constructor.
	 */
	public int getStationCodeAroundStart() {
		return stationCodeAroundStart;
	}

	public int getStationCodeAroundGoal() {
		return stationCodeAroundGoal;
	}

	/**
	 * Station distances are ints, unlike the route distance, which this item keeps as a String.
	 */
	public int getDistanceToStartStation() {
		return distanceToStartStation;
	}

	public int getDistanceToGoalStation() {
		return distanceToGoalStation;
	}

	public int getStartStationLat() {
		return startStationLat;
	}

	public int getStartStationLng() {
		return startStationLng;
	}

	public int getGoalStationLng() {
		return goalStationLng;
	}

	public int getGoalStationLat() {
		return goalStationLat;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public String getGoalStationName() {
		return goalStationName;
	}

	/**
	 * The text covers every field up to goalCode but leaves out the station fields, so two items
	 * that differ only in station data print the same.
	 */
	@Override
	public String toString() {
		return "HistoryListViewItem{" +
				"rowType=" + rowType +
				", rowId=" + rowId +
				", title='" + title + '\'' +
				", address='" + address + '\'' +
				", tel='" + tel + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", checkID=" + checkID +
				", mpoi=" + mpoi +
				", mpoiId='" + mpoiId + '\'' +
				", type=" + type +
				", saddress='" + saddress + '\'' +
				", taddress='" + taddress + '\'' +
				", gaddress='" + gaddress + '\'' +
				", tlatitude=" + tlatitude +
				", tlongitude=" + tlongitude +
				", glatitude=" + glatitude +
				", glongitude=" + glongitude +
				", distance='" + distance + '\'' +
				", date='" + date + '\'' +
				", checked=" + checked +
				", visibility=" + visibility +
				", startCode=" + startCode +
				", viaCode=" + viaCode +
				", goalCode=" + goalCode +
				'}';
	}
}
