/*
 * Drives the periodic update check. A non-waking alarm restarts CheckUpdateService after each
 * interval, and the suspension flag and start time in UpdaterInfoDao let checks pause for a
 * configured duration. The latest version code is fetched by HTTP GET of "<base URL><package
 * name>.txt" and compared with the installed code. Every offline or HTTP failure surfaces as
 * NotOnlineException. The update notification is shown and cancelled under one configured id, so
 * it replaces or removes itself.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.dao.UpdaterInfoDao;
import jp.co.velmetia.sci.iai.apl.mopiuplib.domain.UpdaterInfo;
import jp.co.velmetia.sci.iai.apl.mopiuplib.service.CheckUpdateService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckUpdateUtils {
	
	
	/**
	 * Clears any suspension, then schedules the first service run one second from now instead of
	 * after the configured interval.
	 */
	public static void startCheckUpdateService(Context context) {
		LogUtils.debug(CheckUpdateUtils.class, "startCheckUpdateService");
		
		// check update suspend OFF
		UpdaterInfoDao dao = new UpdaterInfoDao(context);
		dao.updateCheckSuspended(false);		
		
		// shedule next
		scheduleNextCheckUpdate(context, 1000L);
			
	}
	
	
	/**
	 * get, change and update keep the other stored fields. The timestamp lets
	 * isCheckUpdateSuspended expire the suspension later.
	 */
	public static void suspendCheckUpdateService(Context context){
		LogUtils.debug(CheckUpdateUtils.class, "suspendCheckUpdateService");
		
		// チェックを一時中断
		UpdaterInfoDao dao = new UpdaterInfoDao(context);
		UpdaterInfo updaterInfo = dao.get();
		updaterInfo.checkSuspended = true;
		updaterInfo.checkSuspendedAt = System.currentTimeMillis();
		dao.update(updaterInfo);
	}
	
	/**
	 * Returns true only for a published code other than -1 that exceeds the installed one. For
	 * example, installed 5 and published 6 gives true; published 5 or -1 gives false.
	 */
	public static boolean needUpdate(Context context) throws NotOnlineException {
		
		// 他のMarketから配布された場合、アップデートチェックは行わない
		if (Configs.isFromOtherMarket(context)) {
			return false;
		}
		
		// 現在のバージョンコード取得
		int current = SystemUtils.getVersionCode(context);
		
		// 最新バージョンのバージョンコード取得
		int latest = getLatestVersionCode(context);
		
		// バージョン表示非対応の場合や、比較対象に満たない場合はnot update対応する
		boolean updateNeeded = (latest != -1) && (current < latest);
		
		if (LogUtils.isDebugEnabled()) {
			LogUtils.debug(CheckUpdateUtils.class, 
					String.format("checked need update : %s, cur [%d], latest [%d]",
							updateNeeded,
							current,
							latest));
		}
		
		return updateNeeded;
	}
	
	/**
	 * Same as needUpdate except for <=. Installed 5 and published 5 gives true here but false in
	 * needUpdate.
	 */
	public static boolean needUpdateForNTA(Context context)throws NotOnlineException{
		
		// 他のMarketから配布された場合、アップデートチェックは行わない
		if (Configs.isFromOtherMarket(context)) {
			return false;
		}
		
		// 現在のバージョンコード取得
		int current = SystemUtils.getVersionCode(context);
		// 最新バージョンのバージョンコード取得
		int latest = getLatestVersionCode(context);
		// バージョン表示非対応の場合や、比較対象に満たない場合はnot update対応する
		boolean updateNeeded = (latest != -1) && (current <= latest);
		
		if (LogUtils.isDebugEnabled()) {
			LogUtils.debug(CheckUpdateUtils.class, 
					String.format("checked need update : %s, cur [%d], latest [%d]",
							updateNeeded,
							current,
							latest));
		}
		
		return updateNeeded;
	}
	
	/**
	 * 一時中断中か否か
	 * 
	 * @return
	 */
	public static boolean isCheckUpdateSuspended(Context context) {
		UpdaterInfoDao dao = new UpdaterInfoDao(context);
		UpdaterInfo updaterInfo = dao.get();
		// Suspension lapses by itself while the flag stays set. For example, suspended at
		// 1,000,000 ms with a duration of 600,000 ms, this returns true until 1,600,000 ms and
		// false afterwards.
		return updaterInfo.checkSuspended && (updaterInfo.checkSuspendedAt + Configs.getCheckSuspendDuration(context) > System.currentTimeMillis());
	}
	
	/**
	 * アップデートをAndroid Marketに任せる設定になっているか、つまりAndroid Marketに遷移済みか否か
	 *
	 * @param context
	 * @return
	 */
	public static boolean isTransferredToAndroidMarketUpdater(Context context) {
		boolean entrust = Configs.isEntrustUpdatingToAndroidMarket(context);
		int current = SystemUtils.getVersionCode(context);
		int firstTime = SystemUtils.getfirstTimeVersionCode(context);
		// True only after an upgrade since first launch, and only with the entrust setting on.
		// First-launch code 3 and current 4 gives true; equal codes or a first-launch code of -1
		// gives false.
		return entrust && (firstTime != -1) && (firstTime < current);
	}
	
	/**
	 * アップデートをNTAmarketに任せる設定になっているか、つまりNTAMarketに遷移済みか否か
	 *
	 * @param context
	 * @return
	 */
	public static boolean isTransferredToNtaMarketUpdater(Context context) {
		// Reuses the Android Market entrust setting and combines it with the NTA-origin check,
		// without any version comparison.
		boolean entrust = Configs.isEntrustUpdatingToAndroidMarket(context);
		boolean fromNtaMarket = Configs.isFromNtaMarket(context);
		return entrust && fromNtaMarket;
	}

	/**
	 * 最新バージョンコード取得.
	 * 
	 * @param context
	 * @return
	 */
	public static int getLatestVersionCode(Context context) throws NotOnlineException {
		BufferedReader br = null;
		try {
			String url = Configs.getLatestVersionCodeBaseUrl(context) + getFileName(context);
			int connectionTimeout = Configs.getConnectionTimeout(context);
			int soTimeout = Configs.getSoTimeout(context);
			HttpResponse response = request(context, url, connectionTimeout, soTimeout);
			
			// request returns null when offline; that and any non-200 status both become
			// NotOnlineException.
			if (response == null || 
					HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				throw new NotOnlineException();
			}
			
			try {
				br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = br.readLine();
				// Only the first line is read. A missing line or non-numeric text makes parseInt
				// throw, which the catch below also turns into NotOnlineException.
				return Integer.parseInt(line, 10);
			} catch (Exception e) {
				throw new NotOnlineException();
			}
			
		} finally {
			// Runs on both the return and throw paths; errors while closing are ignored so they
			// cannot replace the result or the exception.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * 更新通知取得.
	 * 
	 * @param context
	 * @return
	 */
	private static Notification makeUpdateNotificaiton(Context context) {
		String appName = Configs.getAppName(context);
		int appIconResId = Configs.getAppIcon(context);
		
		// 通知メッセージ（開発モードでは先頭に環境名を付ける）
		String message = MessageUtils.getMessage("msg_notify_newer", appName);
		// In dev mode the title gets an environment label in front.
		String contentTitle = Configs.isDevmode(context) ? "（STG環境）" + message : message;
		String contentText = MessageUtils.getMessage("msg_notify_guide");
		
		// 通知発行
		Intent activityIntent = getUpdatePackageActivityIntent(context);
		// Request code 0, so every notification reuses the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
		
		return new Notification.Builder(context)
				.setSmallIcon(appIconResId)
				.setTicker(appName)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.build();
	}
	
	/**
	 * 更新通知発行.
	 * 
	 * @param context
	 */
	public static void showUpdateNotification(Context context) {
		// Uses the same id as dismissUpdateNotification. A repeated check therefore replaces the
		// existing notification instead of stacking another.
		int notificationId = Configs.getNotificationId(context);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, makeUpdateNotificaiton(context));
	}
	
	/**
	 * AndroidMarket遷移Intent取得.
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getTransitionToAndroidMarketIntent(Context context) {
		// The store URL is the configured base followed directly by this app's package name.
		final Uri uri = Uri.parse(Configs.getAndroidMarketBaseUrl() + context.getPackageName());
		return new Intent(Intent.ACTION_VIEW, uri);
	}
	
	/**
	 * アップデート促進Activity遷移Intent取得.
	 * 
	 * @return
	 */
	public static Intent getUpdatePackageActivityIntent(Context context){
		Intent i = new Intent(context, UpdatePackageActivity.class);
		// NEW_TASK is required when an Activity is started from a non-Activity context such as a
		// service.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}
	
	/**
	 * 更新通知削除.
	 * 
	 * @param context
	 */
	public static void dismissUpdateNotification(Context context) {
		int notificationId = Configs.getNotificationId(context);
		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	
	public static long scheduleNextCheckUpdate(Context context) {
		// Uses the configured alarm interval; startCheckUpdateService passes 1000 ms instead.
		return scheduleNextCheckUpdate(context, Configs.getAlermInterval(context));
	}
	/**
	 * 次回CheckUpdateServiceサービス起動設定
	 * 
	 * @param context
	 */
	private static long scheduleNextCheckUpdate(Context context, long alermInterval) {
		long scheduleAt = System.currentTimeMillis() + alermInterval;
		// The same request code and Intent yield an equal PendingIntent each time. set() therefore
		// replaces the pending alarm instead of adding a second one.
		PendingIntent next = PendingIntent.getService(
				context,
				0,
				new Intent(context, CheckUpdateService.class), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		// RTC does not wake the device; if it is asleep, the alarm fires when it next wakes.
		alarmManager.set(AlarmManager.RTC, scheduleAt, next);
		
		if (LogUtils.isDebugEnabled()) {
			LogUtils.debug(CheckUpdateUtils.class, 
					String.format("scheduled next update : at [%s], interval [%d]ms", 
							new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(scheduleAt)),
							alermInterval));
		}
		
		// Returns the absolute wall-clock time of the next run, not the interval.
		return scheduleAt;
	}
	
	/**
	 * Http通信.
	 * 
	 * @param url
	 * @param connectionTimeout
	 * @param soTimeout
	 * @return
	 * @throws NotOnlineException 
	 */
	private static HttpResponse request(Context context, String url, int connectionTimeout, int soTimeout) throws NotOnlineException {
		// Offline is signalled by null instead of an exception; getLatestVersionCode converts it.
		if (!SystemUtils.isOnline(context)) {
			LogUtils.debug(CheckUpdateUtils.class, "not online");
			return null;
		}
		
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		// Disables the Expect: 100-continue handshake so the GET goes out in one round trip.
		params.setBooleanParameter("http.protocol.expect-continue", false);
		params.setParameter("http.useragent", Configs.getUserAgent(context));
		HttpResponse response = null;
		HttpGet httpget = new HttpGet(url);
		
		try {
			response = client.execute(httpget);
			if (response.getEntity() != null) {
				// Buffers the body in memory, so it can still be read after the connection manager
				// is shut down in finally.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} catch (Exception e) {
			// Any failure, including timeouts and DNS errors, becomes NotOnlineException with the
			// original exception as its cause.
			throw new NotOnlineException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return response;
	}
	
	private static String getFileName(Context context) {
		final StringBuilder sb = new StringBuilder();
		// For example, a package name of "a.b" gives "a.b.txt".
		sb.append(context.getPackageName()).append(".txt");
		return sb.toString();
	}
}
