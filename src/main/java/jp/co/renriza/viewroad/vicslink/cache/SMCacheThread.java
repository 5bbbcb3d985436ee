/*
 * Runs queued SMCacheTask requests against the map cache on a background thread. readQue
 * repeatedly takes the lock on the inherited task queue and drains it. It then evicts old map data
 * if the manager reports the size limit exceeded, and stops once the queue is found empty. The
 * first task processed, of any command, makes the thread load the map cache's stored size before
 * the command runs.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.util.Log;

import jp.co.renriza.viewroad.vicslink.SThreadBase;
import jp.co.renriza.viewroad.vicslink.SThreadManager;
import jp.co.renriza.viewroad.vicslink.SThreadTask;
import jp.co.renriza.viewroad.vicslink.SimpleMap;

public class SMCacheThread extends SThreadBase {
	private String className = null;
	
	private SMCacheManager manager = null;
	private SMSmapCache smapCache = null;
	
	private boolean initialized = false;
	
	//==========================================================================
	//	コンストラクタ
	//==========================================================================
	public SMCacheThread(SimpleMap activity, SMCacheManager manager) {
		super(activity);
		// キャッシュスレッドID
		m_threadID = SThreadManager.SM_CACHE_THREAD;
		
		className = getClass().getSimpleName();
		
		this.manager = manager;
		smapCache = manager.getSmapCache();
	}

	@Override
	protected void readQue() {
		// Each pass holds the queue lock for its whole batch, including the writes and any
		// eviction, so tasks added meanwhile wait for the next pass.
		while(true){
			synchronized (m_taskQue) {
                // タスク無し→終了
                if (m_taskQue.isEmpty()){
                    break;
                }
                
                long start = System.currentTimeMillis();                
                
                // タスクあり→処理
                while (m_taskQue.size() > 0){
                    // pollLast takes the newest task first, so within a batch later requests are
                    // applied before earlier ones.
                    SThreadTask task = m_taskQue.pollLast();
                    if (task != null){
                        onWork(task);
                    }
                }
                
                // サイズオーバー確認
            	if(manager.isOverMaxSize()){
            		smapCache.deleteOldData();
            	}
            	
            	System.gc();
            	
                // キャッシュサイズのログ出力
    			String cacheSize = manager.getCurrentSize() + "byte/" + manager.getMaxSize() + "byte";
                
                long end = System.currentTimeMillis();
                long time = end - start;
                Log.i(className, "readQue - end. processing time: " + time + "ms, cache size:" + cacheSize);
            }
		}
	}

	@Override
	protected int onWork(SThreadTask task) {
		SMCacheTask cacheTask = (SMCacheTask)task;
		
		// The stored size is loaded here on first use, so that disk work runs on this thread
		// instead of in the constructor.
		if(!initialized){
			initilaize();
			initialized = true;
		}
		
		switch(cacheTask.getCommand()) {
		case SMCacheTask.COMMAND_ADD_SMAP :
			smapCache.add(cacheTask.getSmapData(), cacheTask.getUnitSize());
			break;
		case SMCacheTask.COMMAND_UPDATE_SMAP :
			smapCache.update(cacheTask.getUpdateBidList(), cacheTask.getUnitSize());
			break;
		}
		
		// Always returns 0, whatever the command.
		return 0;
	}

	//==========================================================================
	//	初期化処理
	//==========================================================================
	private void initilaize(){
		long start = System.currentTimeMillis();
		
		smapCache.loadCacheSize();
		
		long end = System.currentTimeMillis();
		long time = end - start;
		Log.i(className, "initilaize - end. processing time: " + time + "ms");
	}
}
