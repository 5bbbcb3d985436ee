/*
 * Data holder for one VICS link: jam level, link and mesh numbers, attribute, matching RoadRec,
 * point list and section records.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsLinkRec {
	public int jamLevel; //渋滞レベル
	public int linkNo; //VICS link No
	public int meshNo; //メッシュコード
	public int linkType; //属性
	public RoadRec rowRoadRec; //対応DR
	public List<PointD> vicsLinkPts = new ArrayList<PointD>();
	public List<VicsSectionRec> sectionLink = new ArrayList<VicsSectionRec>();
	
}
