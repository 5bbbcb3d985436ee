/*
 * A map rectangle with a zoom. merge grows it to cover another range and recenters it; ptInRange
 * tests strict containment with the corners in either order.
 */
package jp.co.renriza.viewroad.vicslink.simplemap;

public class MapRange{
	public short zm;//縮尺
	public int x0,y0,x1,y1,x2,y2;//x0,y0:中心座標,x1,y1:左上座標,x2,y2:右下座標
	// マップレンジをマージする
	public MapRange merge(MapRange mapRange){
		x1 = (x1 < mapRange.x1)?x1:mapRange.x1;
		y1 = (y1 < mapRange.y1)?y1:mapRange.y1;
		x2 = (x2 > mapRange.x2)?x2:mapRange.x2;
		y2 = (y2 > mapRange.y2)?y2:mapRange.y2;
		x0 = (x1 + x2)/2;
		y0 = (y1 + y2)/2;
		// The merged range takes the other range's zoom, not its own.
		zm = mapRange.zm;
		return this;
	}
	// (x,y) が範囲内にあるかチェックする
	public boolean ptInRange(int x, int y) {
		return ((x>x1 && x< x2) || (x<x1 && x> x2)) 
			&& ((y>y1 && y< y2) || (y<y1 && y> y2));
	}
}
