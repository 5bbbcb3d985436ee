package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

/**
 * 地域メニューの1件（地域名と簡易地図座標）。
 * crsXY is the area centre as the server sends it, "longitude,latitude" in degrees. Serializable
 * because the list goes to SearchByArea as the "AREA_DATA" extra.
 */
public class AreaData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String areaName;

	private final String crsXY;

	public AreaData(String areaName, String crsXY) {
		this.areaName = areaName;
		this.crsXY = crsXY;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCrsXY() {
		return crsXY;
	}
}
