/*
 * Base for map-block provider threads. readQue brackets queue processing with a BEGIN and an END
 * message, and the two validity checks match ids against drawCfg's current unit ids.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.ReqUrlQueue;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

public class SMProvider extends SThreadBase {
	public SMProvider(SimpleMap context) {
		super(context);
	}

	//*******************//
	//** Handle Events **//
	//*******************//
	@Override
	protected void readQue() {
		// The start and the end each send their own message object.
		SThreadTask task;
		SMMsg msg = new SMMsg();
		msg.setDoTaskStatus(SThreadMsg.DO_TASK_BEGIN);
		sendMsg(msg);
		int scaleFactor = 0;
		try {
			while( true )
			{
				synchronized(m_taskQue)
				{
					if( m_taskQue.isEmpty() )
						break;
					// 最新のタスクのみ処理し、残りは破棄する
					task = m_taskQue.pollFirst();
					m_taskQue.clear();
				}
				if(task == null)
					continue;
				onWork(task);
				// The END message reports the scale factor of the last task processed, or 0 if
				// none was; an exception ends the loop but END is still sent.
				scaleFactor = task.mCurScaleFactor;
			}
		}catch (Exception e) {
			Log.e("SMProvider", "readQue task failed", e);
		}

		msg = new SMMsg();
		msg.setDoTaskStatus(SThreadMsg.DO_TASK_END);
        msg.setReqCount(getQueTaskCnt());
        msg.setmCurScaleFactor(scaleFactor);
        sendMsg(msg);
	}
	
	public List<MapBlock> getMapData( List<BlockId> blockId, int scaleFactor )
	{
		// Default with no data; both providers override it.
		return null;
	}
	
	protected String createUrl(BlockId blockId ){
		  int unitSize = drawCfg.getUnitSizeX();
		  String pathStr = ReqUrlQueue.genReqUrl(blockId, unitSize);
		  return simpleMap.createLaboURL(pathStr, 0);
	  }

	/**
	 * @param bkidAllList 
	 * @return 有効なblockId
	 */
	protected List<BlockId> getValidBlockIds(List<BlockId> bkidAllList){
		BlockId[] curUnitIds = drawCfg.getCurUnitIds();
		
		int bkidAllCnt = bkidAllList.size();
		// Returns null for an empty input but an empty list when nothing matches, so callers check
		// both.
		if(bkidAllCnt == 0)
			return null;
		
		//取得範囲で抽出。
		List<BlockId> bidValidList = new ArrayList<BlockId>();
		for(BlockId bid: bkidAllList){
			for(BlockId curId: curUnitIds){
				if(curId.equals(bid)){
					bidValidList.add(bid);
					break;
				}
			}
		}
		Log.d("SMProvider", "getValidBlockIds cancel cnt: " + (bkidAllCnt - bidValidList.size()));
		return bidValidList;
	}

	protected boolean isValidBlockIds(BlockId bid){
		BlockId[] curUnitIds;
		try {
			curUnitIds = drawCfg.getCurUnitIds();
		}catch (Exception e){
			// If the current unit ids can't be read, every id counts as invalid.
			return false;
		}
		for (BlockId curId : curUnitIds) {
			if (curId.equals(bid)) {
				return true;
			}
		}

		return false;
	}



}
