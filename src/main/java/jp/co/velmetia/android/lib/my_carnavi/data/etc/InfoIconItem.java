package jp.co.velmetia.android.lib.my_carnavi.data.etc;

/**
 * アイコン説明一覧の1行（"H^value^icon" 形式の1行から）。rowType 0 is a header, 1 a body row; icon is a
 * drawable name.
 */
public class InfoIconItem {

	private int rowType;
	private int rowNo;
	private String kind;
	private String value;
	private String icon;

	public InfoIconItem(int rowType, int rowNo, String kind, String value, String icon) {
		this.rowType = rowType;
		this.rowNo = rowNo;
		this.kind = kind;
		this.value = value;
		this.icon = icon;
	}

	public int getRowType() {
		return rowType;
	}

	public int getRowNo() {
		return rowNo;
	}

	public String getKind() {
		return kind;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}
}
