package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * 電話番号・郵便番号検索の条件と結果。searchType 1 = 電話番号, 2 = 郵便番号.
 * Serializable: it travels to the result screen as an intent extra.
 */
public class TelZipParam implements Serializable {

	/** 検索結果（1件 = 1 HashMap, keys from AroundKey / the parser） */
	public ArrayList<HashMap<String, String>> itemArrayList = new ArrayList<HashMap<String, String>>();

	/** 検索の基準地点 */
	public NaviLocationData naviLocationData;

	private int searchType;
	private String searchCode;
	private boolean sortDistance;

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getSearchCode() {
		return searchCode;
	}

	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}

	public boolean isSortDistance() {
		return sortDistance;
	}

	public void setSortDistance(boolean sortDistance) {
		this.sortDistance = sortDistance;
	}
}
