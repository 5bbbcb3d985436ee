package jp.co.renriza.viewroad.vicslink;

public class SMDrawThread extends SThreadBase {
	
	public SMDrawThread(SimpleMap map)
    {
            super(map);
            m_threadID = SThreadManager.SM_DRAW_THREAD;
    }	
	/**
	 * Drains the queue until it is empty. Tasks are polled under the lock but run outside it, so
	 * adding tasks is not blocked while one is drawn.
	 */
	protected void readQue(){
		while(true){
			SThreadTask task = null;
			synchronized(m_taskQue){
				if(m_taskQue.isEmpty()){
					return;
				}
				task = m_taskQue.pollFirst();
			}
			if(task != null){
				onWork(task);
			}
		}
	}
	/**
	 * Exceptions are logged and dropped so one failing task does not stop the rest of the queue.
	 */
	protected int onWork(SThreadTask task){
		try{
			simpleMap.onSThredMsg(task.rlt);
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
}
