/*
 * Groups the jam records of one road under its road number.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsRoadRec {
	public int roadNo;
	public List<VicsJamRec> vicsJams = new ArrayList<VicsJamRec>();
}
