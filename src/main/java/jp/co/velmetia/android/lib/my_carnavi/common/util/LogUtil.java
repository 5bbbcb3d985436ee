/*
 * Wraps android.util.Log with one message format, but LOG_ENABLED is false, so every method
 * returns without logging. Callers still build their argument strings before each call.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.util.Log;

public class LogUtil
{
    private static final boolean LOG_ENABLED = false;

    /**
     * When enabled, the tag is repeated inside the message after a row of # marks.
     */
    public static void v(String headerTag, String strMsg) {
        if (LOG_ENABLED) {
            Log.v(headerTag, "############   " + headerTag + " - " + strMsg);
        }
    }

    public static void d(String headerTag, String strMsg) {
        if (LOG_ENABLED) {
            Log.d(headerTag, "############   " + headerTag + " - " + strMsg);
        }
    }

    public static void i(String headerTag, String strMsg) {
        if (LOG_ENABLED) {
            Log.i(headerTag, "############   " + headerTag + " - " + strMsg);
        }
    }

    public static void e(String headerTag, String strMsg) {
        if (LOG_ENABLED) {
            Log.e(headerTag, "############   " + headerTag + " - " + strMsg);
        }
    }

    public static void w(String headerTag, String strMsg) {
        if (LOG_ENABLED) {
            Log.w(headerTag, "############   " + headerTag + " - " + strMsg);
        }
    }
}
