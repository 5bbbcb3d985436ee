package jp.co.velmetia.android.lib.ErrorCatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/**
 * Catches an exception no thread of the app caught: restarts MapActivity with the report in
 * EXTRA_CRASH_REPORT (MapActivity mails it with CrashMailService), then ends the process as the
 * default handler does. The report is the app version, the model and the OS version (as the app
 * writes them in its inquiry mail) and the stack trace.
 */
public class ErrorCatcher implements Thread.UncaughtExceptionHandler {

	private final Context mContext;

	public ErrorCatcher(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String appVersionName = "unknown";
		try {
			appVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String report = "アプリバージョン : " + appVersionName + "\n" +
				"機種  : " + Build.MODEL + "\n" +
				"OS バージョン : " + Build.VERSION.RELEASE + "\n\n" +
				Log.getStackTraceString(throwable);
		Intent restart = new Intent(mContext, MapActivity.class);
		restart.putExtra(GlobalValue.EXTRA_CRASH_REPORT, report);
		restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(restart);
		Process.killProcess(Process.myPid());
		System.exit(10);
	}
}
