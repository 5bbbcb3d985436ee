/*
 * Data holder for one jam entry: mesh, link number, type, level and its VicsLinkRec list.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsJamRec {
	public int meshcode;
	public int linkno;
	public int linkType;
	public int level;
	public List<VicsLinkRec> vicsLinks=new ArrayList<VicsLinkRec>();
}
