/*
 * Android Handler that also stores an int status, normally one of the STATE_* codes. handleMessage
 * is not overridden here, so messages sent to it do nothing unless a subclass overrides that
 * method.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import android.os.Handler;

/**
 * 応答受信タイムアウト判定 ハンドラクラス。
 */
public class TimeoutCheckHandler extends Handler {

	/**
	 * ステータス：nullコマンド
	 */
	public static final int STATE_STOP = -1;

	/**
	 * ステータス：タイムアウトコマンド
	 */
	public static final int STATE_RESPONSE_TIMEOUT = -2;

	/**
	 * ステータス：スタートコマンド
	 */
	public static final int STATE_START = 0;

	/**
	 * ステータス：リクエストコマンド
	 */
	public static final int STATE_REQUEST = 1;

	/**
	 * ステータス：レスポンスコマンド
	 */
	public static final int STATE_RESPONSE = 3;

	/**
	 * 現在のステータス
	 */
	private int STATE;

	/**
	 * 現在のステータス値を取得する。
	 * 
	 * @return 現在のステータス値を返す。
	 */
	public int getState() {
		// Returns 0, which equals STATE_START, until setState is first called, because the int
		// field has no initializer.
		return this.STATE;
	}

	/**
	 * ステータス値を設定する。
	 * 
	 * @param state
	 *            設定したいステータス値。
	 */
	public void setState(int state) {
		// Accepts any int; the value is not checked against the STATE_* codes.
		this.STATE = state;
	}
}
