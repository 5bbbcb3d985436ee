/*
 * Redraw worker that, on each wake-up, takes the newest queued task, drops the rest and calls
 * SimpleMap.redrawImpl with that task's VICS flag.
 */
package jp.co.renriza.viewroad.vicslink;

public class SMRenderThread extends SThreadBase {

	public SMRenderThread(SimpleMap simpleMap){
		super(simpleMap);
		m_threadID = SThreadManager.SM_RENDER_THREAD;
	}

	// Only the most recently added task is processed; older pending ones are dropped.
	protected void readQue() {
		while (true) {
			SThreadTask task = null;		
			
			synchronized (m_taskQue) {
				if( !m_taskQue.isEmpty() )
				{
					// pollFirst returns the newest task, since addTask pushes onto the front.
					task = m_taskQue.pollFirst();
					m_taskQue.clear();
				}
				else
				{
					break;
				}
			}

			if( task != null )
			{
				try {
					onWork(task);
				}
				catch (Exception e) {
					
				}
			}
		}

	}

	@Override
	protected int onWork(SThreadTask t) {
		// A task of any other type throws here, before the try, and readQue's empty catch swallows
		// it.
		STRenderTask task = (STRenderTask)t;
		try {
			simpleMap.redrawImpl(task.isVicsFlag());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

}
