/*
 * Mutable row model for the search main list: a row type and id, a data id and a string value
 * given to the constructor and changeable later, plus checked and visibility flags.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

/**
 *<b>検索メイン一覧項目クラス</b>
 *<p>
 *
 */
public class SearchMainListViewItem {

    /**
     * Both flags start false regardless of constructor arguments and change only through their
     * setters; their getters use the get- prefix rather than is-.
     */
    private boolean checked = false;
    private boolean visibility = false;
    private int rowType;
    private int rowId;
    private int dataId;
    private String dataValue;

    public SearchMainListViewItem(int rowType, int rowId, int dataId, String dataValue) {
        this.rowType = rowType;
        this.rowId = rowId;
        this.dataId = dataId;
        this.dataValue = dataValue;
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

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

}
