package jp.co.velmetia.android.lib.my_carnavi.data.etc;

/**
 * アイコン説明一覧の1行（"type^value^icon" 形式の1行から）。rowType 0 is a header (type "H"), 1 a body
 * row. A header's icon names its group, and the body rows of that group carry it as their type; a
 * body row's icon is a drawable name.
 */
public class InfoIconItem {

	private int rowType;
	private int rowNo;
	private String type;
	private String value;
	private String icon;

	public InfoIconItem(int rowType, int rowNo, String type, String value, String icon) {
		this.rowType = rowType;
		this.rowNo = rowNo;
		this.type = type;
		this.value = value;
		this.icon = icon;
	}

	public int getRowType() {
		return rowType;
	}

	public int getRowNo() {
		return rowNo;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}
}
