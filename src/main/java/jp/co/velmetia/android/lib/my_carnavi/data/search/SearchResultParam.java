package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * 周辺検索の条件と結果。latitude/longitude are the centre in degrees times 1E7.
 * Serializable: it travels to the result screen as an intent extra.
 */
public class SearchResultParam implements Serializable {

	/** 検索結果（1件 = 1 HashMap, keys from AroundKey / the parser） */
	public ArrayList<HashMap<String, String>> itemArrayList = new ArrayList<HashMap<String, String>>();

	/** 検索の基準地点 */
	public NaviLocationData naviLocationData;

	private String searchCode;
	private String genreCode;
	private int latitude;
	private int longitude;
	private int radius;
	private int type;
	private int count;
	private boolean searchMode;
	private boolean sortDistance;

	public String getSearchCode() {
		return searchCode;
	}

	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}

	public String getGenreCode() {
		return genreCode;
	}

	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public boolean isSortDistance() {
		return sortDistance;
	}

	public void setSortDistance(boolean sortDistance) {
		this.sortDistance = sortDistance;
	}
}
