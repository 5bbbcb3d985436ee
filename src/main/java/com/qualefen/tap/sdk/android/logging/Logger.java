package com.qualefen.tap.sdk.android.logging;

import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.exception.BeaconException;

/**
 * <p>ログ出力を司るクラス</p>
 */
public interface Logger {
	/**
	 * Shared tag for every SDK log line, so one logcat filter shows all SDK output. LoggerImpl.v
	 * also checks Log.isLoggable against this tag, so VERBOSE must be enabled for it on the device
	 * before v writes anything. Renaming it changes both the filter and that check.
	 */
	String TAG = "SDK4A";
	
	/**
	 * <pre>
     * <code>debug</code>でのみログを出力（診断）
     * <code>debug</code>が<code>false</code>の場合、ログは出力されません
	 * @param msg	出力するログ
	 * @return int	0:このレベルでのログ出力が無効化されている場合
	 *              書き込んだバイト数:ログが出力されている場合
	 * </pre>
	*/
	public int d(String msg);

	/**
	 * <pre>
     * エラーを出力（エラー）
	 * @param msg	出力するログ
	 * @return int	書き込んだバイト数:ログが出力されている場合
	 * </pre>
	*/
	public int e(String msg);
	
	/**
	 * <pre>
     * 情報を出力（情報）
	 * @param msg	出力するログ
	 * @return int	書き込んだバイト数:ログが出力されている場合
	 * </pre>
	*/
	public int i(String msg);
	
	/**
	 * <pre>
     * Printer にメッセージを出力します
	 * @param msg	出力するログ
	 * </pre>
	*/
	public void print(String msg);
	
	/**
	 * <pre>
     * {@link BeaconConfigException}を発生させるための関数
     * このメソッドは呼び出されると同時に、例外が発生します。このメソッドの下には記述しないでください。
     * 例）
     *  if (arg == null) {
     *    logger.throwBeaconConfigException("Default amount must not be null");
     *    // ここは実行されない
     *  }
	 * @param msg	出力するログ
	 * @throws BeaconConfigException
	 * </pre>
	*/	
	public void throwBeaconConfigException(String msg) throws BeaconConfigException;
	
	/**
	 * <pre>
     * {@link BeaconException}を発生させるための関数
     * このメソッドは呼び出されると同時に、例外が発生します。このメソッドの下には記述しないでください。
     * 例）
     *  if (arg == null) {
     *    logger.throwBeaconException("default_amount must not be null");
     *    // ここは実行されない
     *  }
	 * @param msg	出力するログ
	 * @throws BeaconException
	 * </pre>
	 */
	public void throwBeaconException(String msg) throws BeaconException;
	
	/**
	 * <pre>
     * すべての情報を出力（冗長）
     * このレンジのログを出力する場合は、コンフィグの<code>maintenance</code>をtrueにし、かつ
     * logcatのログレベルを2にしなければならない
	 * @param msg	出力するログ
	 * @return int	0:ログレベルが VERBOSE 以上ではない場合 or このレベルでのログ出力が無効化されている場合
	 *              書き込んだバイト数:ログが出力されている場合
	 * </pre>
	 */
	public int v(String msg);

	/**
	 * <pre>
     * 警告を出力（警告）
	 * @param msg	出力するログ
	 * @return int	書き込んだバイト数:ログが出力されている場合
	 * </pre>
	*/
	public int w(String msg);
}
