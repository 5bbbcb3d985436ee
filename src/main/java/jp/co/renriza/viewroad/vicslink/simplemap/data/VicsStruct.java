/*
 * Top-level list of road records; clear empties the same list in place.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class VicsStruct {
	public List<VicsRoadRec> vicsRoads = new ArrayList<VicsRoadRec>();
	
	public void clear(){
		vicsRoads.clear();
	}
}
