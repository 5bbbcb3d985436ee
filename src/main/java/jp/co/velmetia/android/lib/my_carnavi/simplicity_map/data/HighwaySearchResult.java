/*
 * Collects the result of one search as a serializable object: an ordered list of SearchResultData
 * entries plus header text, counts per kind, and the search type, search text and total count.
 * addResultData appends entries, getResultData reads them back by index, getResultDataSize counts
 * them and clear drops them. The other fields are plain values set independently of the list.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 高速情報の検索結果のリスト
 *
 */
public class HighwaySearchResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list is created when the object is, so the list methods work on an instance from either
	 * constructor. Its size need not match totalCount, which is only a stored value.
	 */
	private ArrayList<SearchResultData>		resultDataList = new ArrayList<SearchResultData>();
	private String 		headerText;

	private int			hwTotalCount = 0;
	private int			icTotalCount = 0;
	private int			saTotalCount = 0;
	private int 		searchType;
	private String 		searchText;
	private int			totalCount;

	public HighwaySearchResult() { }

	/**
	 * hwTotalCount, icTotalCount and saTotalCount stay 0 until their setters are called.
	 */
	public HighwaySearchResult(int searchType, String searchText, int totalCount ) {
		this.searchType = searchType;
		this.searchText = searchText;
		this.totalCount = totalCount;
	}

	/**
	 * 指定要素を取得
	 */
	public SearchResultData getResultData(int number) {
		// Indexes straight into the list, so a number outside 0 to getResultDataSize()-1 throws
		// IndexOutOfBoundsException.
		return resultDataList.get(number);
	}

	/**
	 * リストに要素を追加
	 */
	public boolean addResultData(SearchResultData data) {
		return resultDataList.add(data);
	}

	/**
	 * リスト数を取得
	 */
	public int getResultDataSize() {
		return resultDataList.size();
	}

	/**
	 * リストの要素を削除
	 */
	public void clear(){
		if (resultDataList!=null) {
			resultDataList.clear();
		}
	}
	//*****************************************************
	// Header部分
	//*****************************************************
	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public int getHwTotalCount() {
		return hwTotalCount;
	}
	public void setHwTotalCount(int hwTotalCount) {
		this.hwTotalCount = hwTotalCount;
	}

	public int getIcTotalCount() {
		return icTotalCount;
	}
	public void setIcTotalCount(int icTotalCount) {
		this.icTotalCount = icTotalCount;
	}
	public int getSaTotalCount() {
		return saTotalCount;
	}
	public void setSaTotalCount(int saTotalCount) {
		this.saTotalCount = saTotalCount;
	}
	public int getSearchType() {
		return searchType;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public String getSearchText() {
		return searchText;
	}
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	// *********************************************************
}
