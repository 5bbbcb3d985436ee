/*
 * Wraps android.util.Log and tags each message with the caller class's simple name. info and error
 * always log, but debug output appears only when the host app is marked debuggable. initialize
 * must run before debug output can appear; until then debuggable stays false.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LogUtils {

    private static boolean initialized = false;

    private static boolean debuggable = false;

    /**
     * Only the first call has any effect, even if later calls pass a different Context. A failed
     * package lookup leaves debug logging off.
     */
    public static void initialize(Context context) {

        if (initialized) {
            return;
        }

        initialized = true;

        final PackageManager manager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            debuggable = false;
            return;
        }

        // Masking with FLAG_DEBUGGABLE tests only that single bit of the application flags.
        if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
            debuggable = true;
        } else {
            debuggable = false;
        }
    }

    public static boolean isDebugEnabled() {
        return debuggable;
    }

    public static void info(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void error(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }

    public static void error(Class<?> clazz, String msg, Throwable th) {
        Log.e(clazz.getSimpleName(), msg, th);
    }

    public static void debug(Class<?> clazz, String msg) {
        if (!debuggable) {
            return;
        }
        Log.d(clazz.getSimpleName(), msg);
    }

}
