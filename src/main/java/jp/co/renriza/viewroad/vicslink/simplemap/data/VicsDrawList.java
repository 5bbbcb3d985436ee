/*
 * Public-field holder: two connection counts, two node strings, a RoadRec with its mesh number,
 * and a point list that starts empty.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsDrawList {
	public int n1ConnCnt; //線対応VICSと同一No.のDRのN1ConnCnt 
	public int n2ConnCnt; //線対応VICSと同一No.のDRのN2ConnCnt
	public String n1; //線対応VICSと同一No.のDRのN1 (DRMapIDは除く4byte)
	public String n2; //線対応VICSのN2 (DRMapIDは除く4byte)
	public RoadRec roadRec; //DR
	public int meshno; //DRのMeshno
	public List<PointD> pntlist = new ArrayList<PointD>();
}
