/*
 * Task carrying a list of block IDs, a map-data mode (step or all, defaulting to all) and the
 * scale factor given to the constructor.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;

public class SMTask extends SThreadTask {
	public static final int MAP_DATA_STEP = 1;
	public static final int MAP_DATA_ALL = 2;
	
	public List<BlockId> bkidList;
	
	int mapDataMode = MAP_DATA_ALL;
	
	public SMTask(int id, int mCurScaleFactor)
	{
		super(id);
		// mCurScaleFactor is inherited from SThreadTask.
		this.mCurScaleFactor = mCurScaleFactor;
	}
	
	
	public int getMapDataMode() {
		return mapDataMode;
	}


	public void setMapDataMode(int mapDataMode) {
		this.mapDataMode = mapDataMode;
	}


	public List<BlockId> getBidList() {
		return bkidList;
	}

	public void setBidList(List<BlockId> bidList) {
		this.bkidList = bidList;
	}
	
}
