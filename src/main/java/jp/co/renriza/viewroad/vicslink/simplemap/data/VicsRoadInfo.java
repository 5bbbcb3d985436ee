package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

/**
 * VICS 道路情報1件: 道路NO と、その道路の渋滞情報・規制情報のリスト（VicsInfo.loadRoadInfo が読み込む）。
 * The id is kept as read (6 characters, possibly padded); readers trim it.
 */
public class VicsRoadInfo {

	private String id;

	private final List<JamInfo> jamInfoList = new ArrayList<JamInfo>();

	private final List<RegInfo> regInfoList = new ArrayList<RegInfo>();

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Returns the live list; loadJamInfo adds to it. */
	public List<JamInfo> getJamInfoList() {
		return jamInfoList;
	}

	/** Returns the live list; loadRegInfo adds to it. */
	public List<RegInfo> getRegInfoList() {
		return regInfoList;
	}
}
