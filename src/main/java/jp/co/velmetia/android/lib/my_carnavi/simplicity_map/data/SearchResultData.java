package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

/**
 * 高速道路検索結果の1件（SimplicityMapHttpDataRequest が応答から作る）。
 * type is SimplicityMapGlobalConfig.ITEM_TYPE_HEADER (0) or ITEM_TYPE_DATA (1). name is what was
 * found (a highway or one of its facilities) and hwId its road's 路線コード. roadCode (線コード)
 * carries the names of the two carriageways as "上り方面名,下り方面名"; either part may be empty
 * when the road has only one direction.
 * Serializable because HighwaySearchResult, which holds these, is.
 */
public class SearchResultData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int type;
	private final int depOrDesCode;
	private final String areaCode;
	private final String roadCode;
	private final String name;
	private final String accident;
	private final String hwId;
	private final String rank;

	public SearchResultData(int type, int depOrDesCode, String areaCode, String roadCode, String name,
			String accident, String hwId, String rank) {
		this.type = type;
		this.depOrDesCode = depOrDesCode;
		this.areaCode = areaCode;
		this.roadCode = roadCode;
		this.name = name;
		this.accident = accident;
		this.hwId = hwId;
		this.rank = rank;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getHwId() {
		return hwId;
	}

	public String getHwName() {
		return name;
	}

	/** 上り方面名（無ければ空文字） */
	public String getUpName() {
		return directionPart(0);
	}

	/** 下り方面名（無ければ空文字） */
	public String getDownName() {
		return directionPart(1);
	}

	private String directionPart(int index) {
		if (roadCode == null) {
			return "";
		}
		String[] parts = roadCode.split(",", -1);
		return index < parts.length ? parts[index].trim() : "";
	}
}
