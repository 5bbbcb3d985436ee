/*
 * Runs one update check each time the service is started. It schedules the next run first, so the
 * periodic chain continues even when this check is skipped or fails. Unless checking is suspended,
 * it posts the update notification in two cases: a strictly newer version exists and the Android
 * Market handoff has not happened, or the NTA check and NTA handoff both hold. Otherwise it
 * deletes the temporary download and removes the notification.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.CheckUpdateUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.InstallUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.LogUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.NotOnlineException;

public class CheckUpdateService extends IntentService {

	public CheckUpdateService() {
		super("CheckUpdateService");
	}
	
	@Override
    protected void onHandleIntent(Intent intent) {
		LogUtils.debug(CheckUpdateService.class, "onHandleIntent");
		
		final Context context = getApplicationContext();

		// 次回checkを予約
		CheckUpdateUtils.scheduleNextCheckUpdate(context);
		
		if (CheckUpdateUtils.isCheckUpdateSuspended(context)) {
			// 一時中断中の場合はチェックを終了する
			LogUtils.debug(CheckUpdateService.class, "suspended check update");
			
		} else {
			try {
				// needUpdate fetches the latest version code over HTTP and may throw
				// NotOnlineException before any branch runs.
				if (CheckUpdateUtils.needUpdate(context) && !CheckUpdateUtils.isTransferredToAndroidMarketUpdater(context)) {
					// アップデート必要であれば、通知を出す
					LogUtils.debug(CheckUpdateService.class, "need update");
					CheckUpdateUtils.showUpdateNotification(context);
				} else if(CheckUpdateUtils.needUpdateForNTA(context) && CheckUpdateUtils.isTransferredToNtaMarketUpdater(context)){
					LogUtils.debug(CheckUpdateService.class, "need update");
					CheckUpdateUtils.showUpdateNotification(context);	
				} else {
					// 必要なければ、tmpファイルをけしておく
					LogUtils.debug(CheckUpdateService.class, "unless update");
					InstallUtils.removeTempFile(context);
					
					// 通知を消す
					CheckUpdateUtils.dismissUpdateNotification(context);
				}
			} catch (NotOnlineException e) {
				// Offline or failed fetches leave the existing notification and temp file
				// untouched.
				LogUtils.debug(CheckUpdateService.class, "not online");
			}
		}
		
		stopSelf();
	}
}
