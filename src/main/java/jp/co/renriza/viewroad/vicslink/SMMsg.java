/*
 * Message from a provider thread to its receiver, carrying loaded blocks, a task status, the scale
 * factor and a request count, with id fixed to SMMsgID.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

public class SMMsg extends SThreadMsg {
	public static final int SMMsgID = 1; // id is int

	public List<MapBlock> blockList;
    /**
     * Set only in readQue's end message, to the count of queued tasks at that point.
     */
    public int reqCount;
	public int mCurScaleFactor;
	public SMMsg() {
		blockList = null;
		reqCount = 0;
		id = SMMsgID;
	}

    public List<MapBlock> getBlockList() {
        return blockList;
    }
    public void setBlockList(List<MapBlock> blockList) {
        this.blockList = blockList;
    }

    public int getReqCount() {
        return reqCount;
    }
    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }
	public int getmCurScaleFactor() {
		return mCurScaleFactor;
	}
	public void setmCurScaleFactor(int mCurScaleFactor) {
		this.mCurScaleFactor = mCurScaleFactor;
	}
}
