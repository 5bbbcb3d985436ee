/*
 * TimerTask that, when a Timer runs it, posts an empty ALERT message through the given
 * TimeoutCheckHandler, which delivers it on that handler's thread.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.util.TimerTask;

/**
 * 応答受信タイムアウト判定 タイマタスククラス。
 */
public class TimeoutCheckTimerTask extends TimerTask {

	/**
	 * イベント送信用のハンドラ
	 */
	private TimeoutCheckHandler m_CheckHandler = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param handler
	 *            ハンドラクラス。
	 */
	public TimeoutCheckTimerTask(TimeoutCheckHandler handler) {
		// handler must be non-null, because the next line dereferences it and would throw
		// NullPointerException here.
		m_CheckHandler = handler;
		// Sets the request state when the task is constructed, which is before it can be
		// scheduled, not when run fires.
		m_CheckHandler.setState(TimeoutCheckHandler.STATE_REQUEST);
	}

	/**
	 * イベントの送信を行う。
	 */
	@Override
	public void run() {
		// タイムアウトイベントを送信
		m_CheckHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ALERT);
	}
}
