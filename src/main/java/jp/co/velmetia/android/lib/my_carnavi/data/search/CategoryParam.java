package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * カテゴリ検索の条件と結果。latitude/longitude are the centre in degrees times 1E7.
 * Serializable: it travels to the result screen as an intent extra.
 */
public class CategoryParam implements Serializable {

	/** 検索結果（1件 = 1 HashMap, keys from AroundKey / the parser） */
	public ArrayList<HashMap<String, String>> itemArrayList = new ArrayList<HashMap<String, String>>();

	/** 検索の基準地点 */
	public NaviLocationData naviLocationData;

	private int searchType;
	private String searchCode;
	private int latitude;
	private int longitude;
	private int radius;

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

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
