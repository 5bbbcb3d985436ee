package jp.co.velmetia.android.lib;

import android.util.Log;

/**
 * Debug logger.
 */
public class DLog {

	private DLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
