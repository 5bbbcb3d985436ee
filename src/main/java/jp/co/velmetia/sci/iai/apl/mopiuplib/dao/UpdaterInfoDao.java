/*
 * Persists the update checker's state in a private SharedPreferences file named by KEY. get()
 * reads all four values at once, filling defaults when absent. Writes either replace all of them
 * through update() or change a single flag. Each write ends in commit(), so the next get() sees
 * it.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.dao;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.velmetia.sci.iai.apl.mopiuplib.domain.UpdaterInfo;

public class UpdaterInfoDao {
	
	private static final String KEY = "UPDATER_INFO";
	private static final String CHECK_SUSPENDED_AT = "CHECK_SUSPENDED_AT";
	private static final String FROM_MARKET = "FROM_MARKET"; 
	private static final String CHECK_SUSPENDED = "CHECK_SUSPENDED";
	private static final String FIRSTTIME_VERSIONCODEE = "FIRSTTIME_VERSIONCODE"; 
	
	private SharedPreferences sharedPreferences;
	

	public UpdaterInfoDao(Context context) {
		// All instances share one preferences file, whatever Context they are built from.
		sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
	
	public UpdaterInfo get() {
		UpdaterInfo updaterInfo = new UpdaterInfo();
		// Absent keys fall back to -1, false, false and 0, the same values as UpdaterInfo's field
		// initializers, so a fresh install reads as "not suspended, never suspended".
		updaterInfo.checkSuspendedAt = sharedPreferences.getLong(CHECK_SUSPENDED_AT, -1);
		updaterInfo.fromMarket = sharedPreferences.getBoolean(FROM_MARKET, false);
		updaterInfo.checkSuspended = sharedPreferences.getBoolean(CHECK_SUSPENDED, false);
		updaterInfo.firstTimeVersionCode = sharedPreferences.getInt(FIRSTTIME_VERSIONCODEE, 0);
		return updaterInfo;
	}
	
	public void update(UpdaterInfo updaterInfo) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(CHECK_SUSPENDED_AT, updaterInfo.checkSuspendedAt);
		editor.putBoolean(FROM_MARKET, updaterInfo.fromMarket);
		editor.putBoolean(CHECK_SUSPENDED, updaterInfo.checkSuspended);
		editor.putInt(FIRSTTIME_VERSIONCODEE, updaterInfo.firstTimeVersionCode);
		// commit() writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}
	/**
	 * Writes only this key, so the other stored values are left as they are; updateCheckSuspended
	 * works the same way.
	 */
	public void updateFromMarket(boolean flag) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(FROM_MARKET, flag);
		editor.commit();
		
	}
	public void updateCheckSuspended(boolean flag) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CHECK_SUSPENDED, flag);
		editor.commit();
		
	}
}
