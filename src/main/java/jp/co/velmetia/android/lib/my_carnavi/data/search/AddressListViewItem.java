package jp.co.velmetia.android.lib.my_carnavi.data.search;

/** 住所詳細検索画面：一覧表示用のアイテムクラスです。 */
public class AddressListViewItem {
	/** 行のタイプ */
	private int rowType;
	/** 行のID */
	private int rowId;
	/** データID */
	private String dataId;
	/** データ値 */
	private String dataValue;
	/** 表示値 */
	private String printValue;
	/** 次階層の存在件数 */
	private int nextDataCount = 0;
	/** Order */
	private String order;
	/** 緯度 */
	private int latitude = 0;
	/** 経度 */
	private int longitude = 0;
	/** 住所変更 */
	private String changeName;
	
	/**
	 * コンストラクタ
	 * @param rowType 行のタイプ
	 * @param rowId 行のID
	 * @param dataId データID
	 * @param dataValue データ値
	 * @param printValue 表示値
	 * @param order order
	 */
	public AddressListViewItem(final int rowType,
			final int rowId, final String dataId,
			final String dataValue, final String printValue,
			final String order) {
		// With this six-argument form nextDataCount, latitude and longitude keep their initial 0
		// and changeName stays null, so a 0 from those getters can also mean no value was given.
		this.rowType = rowType;
		this.rowId = rowId;
		this.dataId = dataId;
		this.dataValue = dataValue;
		this.printValue = printValue;
		this.order = order;
	}
	
	/**
	 * コンストラクタ:次階層件数・緯度経度付き
	 * @param rowType 行のタイプ
	 * @param rowId 行のID
	 * @param dataId データID
	 * @param dataValue データ値
	 * @param printValue 表示値
	 * @param nextDataCount 次階層の存在件数
	 * @param order order
	 * @param latitude 緯度
	 * @param longitude 経度
	 */
	public AddressListViewItem(final int rowType,
			final int rowId, final String dataId,
			final String dataValue, final String printValue,
			final int nextDataCount, final String order,
			final int latitude, final int longitude) {
		// Java requires this() as the first statement, so the base fields are set first and the
		// three assignments then replace the 0 defaults.
		this(rowType, rowId, dataId, dataValue, printValue, order);
		this.nextDataCount = nextDataCount;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * コンストラクタ:住所変更付き
	 * @param rowType 行のタイプ
	 * @param rowId 行のID
	 * @param dataId データID
	 * @param dataValue データ値
	 * @param printValue 表示値
	 * @param nextDataCount 次階層の存在件数
	 * @param order order
	 * @param latitude 緯度
	 * @param longitude 経度
	 * @param changeName 住所変更
	 */
	public AddressListViewItem(final int rowType,
			final int rowId, final String dataId,
			final String dataValue, final String printValue,
			final int nextDataCount, final String order,
			final int latitude, final int longitude,
			final String changeName) {
		// Chains through the nine-argument form, so every field except changeName is set exactly
		// as there before changeName is added.
		this(rowType, rowId, dataId, dataValue, printValue, nextDataCount, order, latitude, longitude);
		this.changeName = changeName;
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
	 * データIDを返します。
	 * @return データID
	 */
	public String getDataId() {
		return dataId;
	}

	/**
	 * データIDを設定します。
	 * @param dataId データID
	 */
	public void setDataId(final String dataId) {
		this.dataId = dataId;
	}
	
	/**
	 * データ値を返します。
	 * @return データ値
	 */
	public String getDataValue() {
		return dataValue;
	}

	/**
	 * データ値を設定します。
	 * @param dataValue データ値
	 */
	public void setDataValue(final String dataValue) {
		this.dataValue = dataValue;
	}
	
	/**
	 * 表示値を返します。
	 * @return 表示値
	 */
	public String getPrintValue() {
		return printValue;
	}

	/**
	 * 表示値を設定します。
	 * @param printValue 表示値
	 */
	public void setPrintValue(final String printValue) {
		this.printValue = printValue;
	}
	
	/**
	 * 次階層の存在件数を返します。
	 * @return 次階層の存在件数
	 */
	public int getNextDataCount() {
		// Returns 0 for items built with the six-argument constructor unless setNextDataCount was
		// called later.
		return nextDataCount;
	}

	/**
	 * 次階層の存在件数を設定します。
	 * @param nextDataCount 次階層の存在件数
	 */
	public void setNextDataCount(final int nextDataCount) {
		this.nextDataCount = nextDataCount;
	}
	
	/**
	 * Orderを返します。
	 * @return Order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * Orderを設定します。
	 * @param order Order
	 */
	public void setOrder(final String order) {
		this.order = order;
	}
	
	/**
	 * 緯度を返します。
	 * @return 緯度
	 */
	public int getLatitude() {
		// Held as an int in whatever unit the caller supplied; 0 also results when no coordinate
		// was given.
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
	 * 住所変更を返します。
	 * @return 住所変更
	 */
	public String getChangeName() {
		// null unless the ten-argument constructor or setChangeName supplied a value.
		return changeName;
	}

	/**
	 * 住所変更を設定します。
	 * @param changeName 住所変更
	 */
	public void setChangeName(final String changeName) {
		this.changeName = changeName;
	}
	

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and null ones print as 'null', so an unset
		// changeName shows as changeName='null'.
		return "AddressListViewItem{" +
				"rowType=" + rowType +
				", rowId=" + rowId +
				", dataId='" + dataId + '\'' +
				", dataValue='" + dataValue + '\'' +
				", printValue='" + printValue + '\'' +
				", nextDataCount=" + nextDataCount +
				", order='" + order + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", changeName='" + changeName + '\'' +
				'}';
	}
}
