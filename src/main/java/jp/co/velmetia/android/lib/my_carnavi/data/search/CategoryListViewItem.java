package jp.co.velmetia.android.lib.my_carnavi.data.search;

/**
 * 周辺カテゴリ一覧の1行。rowType 1 is a data row; rowId is the category id sent on tap.
 */
public class CategoryListViewItem {

	private int rowType;
	private int rowId;
	private String name;
	private String value;
	private boolean check;

	public CategoryListViewItem(int rowType, int rowId, String name, String value, boolean check) {
		this.rowType = rowType;
		this.rowId = rowId;
		this.name = name;
		this.value = value;
		this.check = check;
	}

	public int getRowType() {
		return rowType;
	}

	public int getRowId() {
		return rowId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isCheck() {
		return check;
	}
}
