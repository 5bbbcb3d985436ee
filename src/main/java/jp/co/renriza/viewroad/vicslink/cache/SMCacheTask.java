/*
 * Carries one cache request to the cache worker thread: the thread ID and command code given at
 * construction, plus the payload that command needs. That payload is either a map of block IDs to
 * map bytes for COMMAND_ADD_SMAP or a list of block IDs for COMMAND_UPDATE_SMAP, each with a unit
 * size.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import java.util.List;
import java.util.Map;

import jp.co.renriza.viewroad.vicslink.SThreadTask;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;

public class SMCacheTask extends SThreadTask {
	/**
	 * SMCacheThread acts only on the add and update codes; this code, and the field default of 0,
	 * fall through its switch with no work.
	 */
	public static final int 		COMMAND_UNKNOWN 	= -1;
	public static final int 		COMMAND_ADD_SMAP 	= 1;
	public static final int 		COMMAND_UPDATE_SMAP = 2;

	private int 					command 			= 0;
	private Map<BlockId, byte[]> 	smapData			= null;
	private List<BlockId>			updateBidList		= null;
	private int						unitSize			= 0;
	
	//===========================================================================
	// コンストラクタ
	//===========================================================================
	public SMCacheTask(int threadID, int command) {
		super(threadID);
		setCommand(command);
	}

	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}

	public Map<BlockId, byte[]> getSmapData() {
		return smapData;
	}
	public void setSmapData(Map<BlockId, byte[]> smapData) {
		this.smapData = smapData;
	}
	
	public List<BlockId> getUpdateBidList() {
		return updateBidList;
	}
	/**
	 * Sets the list that getUpdateBidList returns.
	 */
	public void setBlockIdList(List<BlockId> updateBidList) {
		this.updateBidList = updateBidList;
	}
	
	public int getUnitSize() {
		return unitSize;
	}
	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
	}
}
