/*
 * Mutable record for one VICS link on a road. The constructor sets only the five identifying
 * numbers. The coordinate, direction, road, point and section lists start empty and vicsDirect
 * stays 0 until callers fill them.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsLinkInfo {
	public int roadId;
	public int meshcode;
	public int linkno;
	public int linkType;
	public int level;
	public List<Integer> leftDownX=new ArrayList<Integer>();
	public List<Integer> leftDownY=new ArrayList<Integer>();
	public List<Integer> dire=new ArrayList<Integer>();
	public int vicsDirect;
	public List<RoadRec> vicsLinks=new ArrayList<RoadRec>();
	public List<LinkPoint> linkPoints=new ArrayList<LinkPoint>();
	public List<SectionLink> sectionLinks = new ArrayList<SectionLink>();
	public VicsLinkInfo(int roadId, int meshcode, int linkno, int linkType, int level) {
		super();
		this.roadId = roadId;
		this.meshcode = meshcode;
		this.linkno = linkno;
		this.linkType = linkType;
		this.level = level;
	}
	
	
}
