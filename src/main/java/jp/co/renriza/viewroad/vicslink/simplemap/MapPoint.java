package jp.co.renriza.viewroad.vicslink.simplemap;

import java.io.Serializable;

/**
 * 座標の組（簡易地図座標、または経度・緯度）。x, y はそのまま保持する。
 * Serializable because VicsStringData, which holds two of these, is serializable.
 */
public class MapPoint implements Serializable {

	public double x;

	public double y;

	public MapPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
