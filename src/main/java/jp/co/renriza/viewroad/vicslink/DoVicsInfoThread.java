/*
 * Runs the VICS step for a set of map blocks on a background thread, then notifies the SimpleMap,
 * which serves as both the map and the completion listener. The map's flag records whether a
 * VicsInfo was supplied, and doVicsComplete runs on this worker thread in both cases.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

public class DoVicsInfoThread extends Thread {
	
	private Vector<MapBlock> mapBlocks;
	private VicsCompleteListener vicsComplete;
	private SimpleMap mSimpleMap;
	private VicsInfo mVicsInfo;

	public DoVicsInfoThread(Vector<MapBlock> mapBlocks, DrawConfig config, SimpleMap simpleMap, VicsInfo vicsInfo) {
		this.mapBlocks = mapBlocks;
		this.vicsComplete = simpleMap;
		this.mSimpleMap = simpleMap;		
		this.mVicsInfo = vicsInfo;
	}

	@Override
	public void run() {
		if(mVicsInfo == null){
			mSimpleMap.setDoVicsFlg(false);
			vicsComplete.doVicsComplete();			
		}else{
			mSimpleMap.setDoVicsFlg(true);
			mVicsInfo.doVics(mapBlocks);
			vicsComplete.doVicsComplete();			
		}
	}
	
}
