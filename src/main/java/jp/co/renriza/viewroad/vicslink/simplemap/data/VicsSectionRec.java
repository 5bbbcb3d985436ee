/*
 * One jam section: level, presence flag and a coordinate list that starts empty.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsSectionRec {
	public int level; //渋滞レベル
	public int isempty; //渋滞セクションの有無
	public List<PointD> SectionPts = new ArrayList<PointD>(); //座標
}
