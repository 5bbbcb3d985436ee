/*
 * Message passed between threads: id is -1 unless a subclass sets it, and doTaskStatus marks the
 * begin and end of a drain in SThreadBase.readQue.
 */
package jp.co.renriza.viewroad.vicslink;

public class SThreadMsg {
	public static final int DO_TASK_NONE = 0;
	public static final int DO_TASK_BEGIN = 1;
	public static final int DO_TASK_HOT	 = 2;
	public static final int DO_TASK_END    = 3;
	
	public int id;
	public int doTaskStatus = DO_TASK_NONE;
	
	public SThreadMsg()
	{
		id = -1;
	}

	public int getDoTaskStatus() {
		return doTaskStatus;
	}

	public void setDoTaskStatus(int doTaskStatus) {
		this.doTaskStatus = doTaskStatus;
	}
	
}
