/*
 * Holds a jam's start distance, jam length and level together with a list of link points, all as
 * public mutable fields.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class SectionLink {
	public int length;
	public int jamlength;
	public int level;
	public List<LinkPoint> linkPoints = new ArrayList<LinkPoint>();
	
	public SectionLink(int length,int jamlength,int level){
		this.length = length;
		this.jamlength = jamlength;
		this.level = level;
	}
}
