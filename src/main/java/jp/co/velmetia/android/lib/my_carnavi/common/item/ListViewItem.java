/*
 * Holds the data for one row of a list: a type, an id, a title, an optional text value and
 * picture, plus flags for the end of a cell and for whether the row may be used. Nine constructors
 * cover combinations of these fields, and anything a constructor does not take keeps its default:
 * value null, picture 0, endOfCell and enable false. Every field can be changed later through its
 * setter.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.item;

/**
 * リスト表示データクラス。
 */
public class ListViewItem {
    private int type;
    private int id;
    private String title;
    private String value = null;
    /**
     * Zero unless a constructor or setPicture supplies a value.
     */
    private int picture;
    private boolean endOfCell = false;
	private boolean enable = false;	// リストアイテム使用可能フラグ

    public ListViewItem(int type, int id, String title) {
    	this.type = type;
    	this.id = id;
    	this.title = title;
    }
    
    public ListViewItem(int type, int id, String title, int picture) {
    	this.type = type;
    	this.id = id;
    	this.title = title;
    	this.picture = picture;
    }
    
    public ListViewItem(int type, int id, String title, String value) {
    	this.type = type;
    	this.id = id;
    	this.title = title;
    	this.value = value;
    }
    
    public ListViewItem(int type, int id, String title, String value, int picture) {
    	this.type = type;
    	this.id = id;
    	this.title = title;
    	this.value = value;
    	this.picture = picture;
    }
    
    /**
     * Chains to the three-argument constructor so the shared fields are assigned in one place.
     */
    public ListViewItem(int type, int id, String title, boolean endOfCell) {
    	this(type, id, title);
    	this.endOfCell = endOfCell;
    }

    public ListViewItem(int type, int id, String title, int picture, boolean endOfCell) {
    	this(type, id, title, picture);
    	this.endOfCell = endOfCell;
    }
    
    /**
     * Only this constructor and the String-value one below set enable; rows built any other way
     * stay disabled until setEnable(true).
     */
    public ListViewItem(int type, int id, String title, int picture, boolean endOfCell, boolean enable) {
    	this(type, id, title, picture);
    	this.endOfCell = endOfCell;
    	this.enable = enable;
    }
    
    public ListViewItem(int type, int id, String title, String value, boolean endOfCell, boolean enable) {
    	this(type, id, title, value);
    	this.endOfCell = endOfCell;
    	this.enable = enable;
    }
    
    /**
     * Combines value, picture and endOfCell; enable stays false.
     */
    public ListViewItem(int type, int id, String title, String value, int picture, boolean endOfCell) {
    	this(type, id, title, value, picture);
    	this.endOfCell = endOfCell;
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
    public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	public boolean getEndOfCell() {
		return endOfCell;
	}

	public void setEndOfCell(boolean endOfCell) {
		this.endOfCell = endOfCell;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
