package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.velmetia.sci.iai.apl.mopiuplib.dao.UpdaterInfoDao;
import jp.co.velmetia.sci.iai.apl.mopiuplib.domain.UpdaterInfo;

public class SystemUtils {

	/**
	 * 通信可能か否か
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * インストール済みのバージョンコード。取得できない場合は-1
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 初回起動時のバージョンコード。
	 * 未記録(0)の場合は現在のバージョンコードを記録して返す。取得できない場合は-1
	 */
	public static int getfirstTimeVersionCode(Context context) {
		UpdaterInfoDao dao = new UpdaterInfoDao(context);
		UpdaterInfo updaterInfo = dao.get();
		if (updaterInfo.firstTimeVersionCode == 0) {
			int current = getVersionCode(context);
			if (current == -1) {
				return -1;
			}
			updaterInfo.firstTimeVersionCode = current;
			dao.update(updaterInfo);
		}
		return updaterInfo.firstTimeVersionCode;
	}
}
