/*
 * Registry of worker threads keyed by ID constant. dispose sets each thread's stop flag,
 * interrupts its wait, then releases that thread's queue and references.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.HashMap;
import java.util.Map;

public class SThreadManager {
	public static final int SM_NONE_PROVIDER = 0;
	public static final int SM_FILE_PROVIDER = 1;
	public static final int SM_HTTP_PROVIDER = 2;
	public static final int SM_VICS_PROVIDER = 3;
	public static final int SM_DRAW_THREAD = 4;
	public static final int SM_RENDER_THREAD = 5;
	public static final int SM_CACHE_THREAD = 6;
	
	
	HashMap<Integer, SThreadBase> threadMap = null;
	
	public SThreadManager()
	{
		threadMap = new HashMap<Integer, SThreadBase>();
	}
	
	public void add(int threadid, SThreadBase thread)
	{
		threadMap.put(threadid, thread);
	}
	
	public void dispose()
	{
		for(Map.Entry<Integer, SThreadBase> entry : threadMap.entrySet()) {
			SThreadBase t = entry.getValue();
			// The interrupt ends the timed wait early; run then makes one more readQue pass before
			// it checks the flag.
			t.setStopFlag(true);
			t.interrupt();
			t.dispose();
		}
		
		threadMap.clear();
		threadMap = null;		
	}

}
