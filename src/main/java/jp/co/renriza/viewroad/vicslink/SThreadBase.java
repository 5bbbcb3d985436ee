/*
 * Worker thread with a task queue and a listener list. addTask pushes a task onto the front of the
 * queue and notifies. run calls onInit, then repeatedly waits up to a second and calls readQue to
 * drain the queue into onWork, until the stop flag is set. Subclasses override readQue and onWork.
 * sendMsg hands a message to every listener by wrapping it in a task on that listener's queue.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.LinkedList;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

public class SThreadBase extends Thread {
	/**
	 * Guarded by its own monitor; push adds at the head, so pollFirst yields the newest task
	 * first.
	 */
	protected LinkedList<SThreadTask> m_taskQue = new LinkedList<SThreadTask>();
	private LinkedList<SThreadBase> m_lisenerList = new LinkedList<SThreadBase>();
	boolean m_bStopFlag = false;
	protected int m_threadID = 0;
	boolean bDisposed = false;
	protected SimpleMap simpleMap;
	protected DrawConfig drawCfg;
	
	
	
	public SThreadBase(SimpleMap simpleMap) {
		this.simpleMap = simpleMap;
		drawCfg = simpleMap.getDrawConfig();
	}
	
	public void dispose()
	{
		bDisposed = true;
		
		m_taskQue.clear();
		// After dispose the queue is null, but addTask returns -1 before touching it because
		// bDisposed is set first.
		m_taskQue = null;
		
		m_lisenerList.clear();
		m_lisenerList = null;
		
		simpleMap = null;
		drawCfg = null;
	}
	
	public void run()
	{
		onInit();
		
		while( !m_bStopFlag )
		{
			try{
				synchronized(this)
				{
					// The timed wait bounds latency: a notify sent while this thread is inside
					// readQue is missed, and the queued task is then picked up within a second.
					wait(1000);
				}
			}
			catch(InterruptedException e) {
				e.printStackTrace();
			}
			
			try{
				readQue();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		onFinished();
	}

	public boolean getStopFlag() {
		return m_bStopFlag;
	}

	public void setStopFlag(boolean flag) {
		this.m_bStopFlag = flag;
	}
	
	/**
	 * Default drain: every queued task runs in newest-first order, bracketed by BEGIN and END
	 * messages, each its own SThreadMsg instance.
	 */
	protected void readQue() {
		SThreadMsg msg = new SThreadMsg();
		msg.setDoTaskStatus(SThreadMsg.DO_TASK_BEGIN);
		sendMsg(msg);
		
		while( true )
		{
			SThreadTask task = null;
			
			synchronized(m_taskQue) {				
				if( !m_taskQue.isEmpty() ){
					task = m_taskQue.pollFirst();
				}
				else
				{
					break;
				}
			}
			
			if( task != null )
			{
				onWork(task);
			}
		}
		
		msg = new SThreadMsg();
		msg.setDoTaskStatus(SThreadMsg.DO_TASK_END);
		sendMsg(msg);
	}

	protected int onWork(SThreadTask task) {
		return -1;
	}
	
	
	public int addTask(SThreadTask task)
	{		
		if( bDisposed )
			return -1;
		
		synchronized(m_taskQue)
		{
			m_taskQue.push(task);
		}
		
		synchronized(this)
		{
			notify();
		}
		
		return m_taskQue.size();
	}
	
	public void clearQue() {
		synchronized (m_taskQue) {
			m_taskQue.clear();
		}
	}

	public int getQueTaskCnt() {
		try {
			synchronized (m_taskQue) {
				return m_taskQue.size();
			}
		}
		catch (Exception e) {
			
		}
		return 0;
	}
	
	
	public void addLisener(SThreadBase lisenner)
	{
		m_lisenerList.add(lisenner);
	}
	
	protected void sendMsg(SThreadMsg rlt)
	{
		if( bDisposed )
			return;
		
		try{
			for(SThreadBase thread:m_lisenerList){
				// Each listener gets its own task with id 0 that wraps the same message object.
				SThreadTask task = new SThreadTask(0);
				task.rlt = rlt;
				thread.addTask(task);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	protected int onInit()
	{
		return -1;
	}
	
	protected int onFinished()
	{
		return -1;
	}

	
}
