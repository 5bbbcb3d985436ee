package com.qualefen.tap.sdk.android.mock;

import com.qualefen.tap.sdk.android.exception.BeaconConfigException;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;

/**
 * @see com.qualefen.tap.sdk.android.logging.Logger
 */
public class LoggerMock implements Logger{
	/**
	 * Every logging call appends here with no separator, so getMessage returns all messages run
	 * together. Call reset between test cases.
	 */
	private String message = "";

	public LoggerMock(){
	}

	public int d(String msg){
		this.message += msg;
		System.err.println(msg);
		// All logging methods return 0 whatever the message length.
		return 0;
	}

	public int e(String msg){
		this.message += msg;
		System.err.println(msg);
		return 0;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public int i(String msg){
		this.message += msg;
		System.err.println(msg);

		
		return 0;
	}

	public void print(String msg){
		this.message += msg;
		System.err.println(msg);
	}
	
	public void reset(){
		this.message = "";
	}

	/**
	 * {@link BeaconConfigException}を発生させるための関数
	 * このメソッドは呼び出されると同時に、例外が発生します。
	 * このメソッドの下には記述しない
	 * 例）
		 if (arg == null) {
		 	logger.throwBeaconConfigException("Default amount must not be null");
		 	// ここは実行されない
		 }
	 * @param msg
	 * @throws BeaconConfigException
	 */
	public void throwBeaconConfigException(String msg) throws BeaconConfigException{
		// Unlike LoggerImpl, nothing is logged or appended to the message before throwing.
		throw new BeaconConfigException(msg);
	}
	
	/**
	 * {@link BeaconException}を発生させるための関数
	 * このメソッドは呼び出されると同時に、例外が発生します。
	 * このメソッドの下には記述しない
	 * 例）
		 if (arg == null) {
		 	logger.throwBeaconException("Default amount must not be null");
		 	// ここは実行されない
		 }
	 * @param msg
	 * @throws BeaconException
	 */
	public void throwBeaconException(String msg) throws BeaconException{
		throw new BeaconException(msg);
	}
	
	public int v(String msg){
		this.message += msg;
		System.err.println(msg);
		return 0;
	}

	public int w(String msg){
		this.message += msg;
		System.err.println(msg);
		return 0;
	}
}
