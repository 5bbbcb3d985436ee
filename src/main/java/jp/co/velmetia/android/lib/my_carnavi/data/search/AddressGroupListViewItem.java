package jp.co.velmetia.android.lib.my_carnavi.data.search;

/** 住所詳細検索画面：グループ一覧表示用のアイテムクラスです。 */
public class AddressGroupListViewItem {
	/** 行のタイプ */
	private int rowType;
	/** 行のID */
	private int rowId;
	/** データID */
	private String dataId;
	/** データ値 */
	private String dataValue;
	/** 選択チェック */
	private boolean check = false;

	/**
	 * AddressGroupListViewItemコンストラクタ
	 * @param rowType 行のタイプ
	 * @param rowId 行のID
	 * @param dataId データID
	 * @param dataValue データ値
	 */
	public AddressGroupListViewItem(final int rowType,
			final int rowId, final String dataId,
			final String dataValue) {
		// Only the four given values are stored; check is not a parameter and always starts false,
		// so a new item is unselected until setCheck is called.
		this.rowType = rowType;
		this.rowId = rowId;
		this.dataId = dataId;
		this.dataValue = dataValue;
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
	 * 選択チェックを返します。
	 * @return 選択チェック
	 */
	public boolean isCheck() {
		return check;
	}

	/**
	 * 選択チェックを設定します。
	 * @param check 選択チェック
	 */
	public void setCheck(final boolean check) {
		// This is the only way check changes after construction; setting it on one item leaves
		// every other item's flag as it was.
		this.check = check;
	}

}
