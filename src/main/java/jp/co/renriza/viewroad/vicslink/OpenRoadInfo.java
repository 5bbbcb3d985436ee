/*
 * Carries one road section's opening record (section ID, opening date, open flag and map version),
 * set by the constructor and read through getters or, within the package, directly from the
 * fields.
 */
package jp.co.renriza.viewroad.vicslink;

public class OpenRoadInfo {

	/** 区間ID */
	int kukanid;

	/** 開放日時 */
	String openDate;

	/** 開放フラグ */
	int open;

	/** マップバージョン */
	String mapVersion;

	public OpenRoadInfo(int kukanid, String openDate, int openFlg,
			String mapVer) {
		this.kukanid = kukanid;
		this.openDate = openDate;
		this.open = openFlg;
		this.mapVersion = mapVer;
	}

	public int getKukanid() {
		return kukanid;
	}

	public String getOpenDate() {
		return openDate;
	}

	public int getOpen() {
		return open;
	}

	public String getMapVersion() {
		return mapVersion;
	}

}
