/*
 * Queue item: an ID, an optional forwarded message, and a scale factor.
 */
package jp.co.renriza.viewroad.vicslink;

public class SThreadTask {
	public int m_id;
	public SThreadMsg rlt = null;
	public int mCurScaleFactor;

	public SThreadTask(int id)
	{
		m_id = id;
	}
}
