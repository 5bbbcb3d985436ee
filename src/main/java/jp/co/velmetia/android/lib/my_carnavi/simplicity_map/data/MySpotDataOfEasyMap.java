package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

/**
 * 簡易地図のマイスポット1件（地図の中心座標と縮尺、名称）。
 * id is the MYSPOT table row (0 until stored). The list adapters read the public checked field
 * (1 = ticked). Serializable because it goes to MySpotModify as the "MYSPOT_DATA" extra.
 */
public class MySpotDataOfEasyMap implements Serializable {
	private static final long serialVersionUID = 1L;

	public int checked;

	private long id;
	private String name;
	private final int x;
	private final int y;
	private final short zoomLevel;

	public MySpotDataOfEasyMap(int x, int y, short zoomLevel) {
		this.x = x;
		this.y = y;
		this.zoomLevel = zoomLevel;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public short getZoomLevel() {
		return zoomLevel;
	}
}
