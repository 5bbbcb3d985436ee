/*
 * Decides whether the map should show its night style and keeps that decision up to date. The mode
 * stored under SettingDayMode picks the rule: always day, always night, a user-set night window,
 * or a daily window looked up by day of year in the auto_map_times resource and cached in
 * GlobalValue until the day of the month changes. For the automatic and time-set modes,
 * onMapRefreshAutoModeStart keeps the activity and map view in static fields and starts a timer
 * that checks again every minute, writes MAP_REFRESH, and asks for a style update on the UI thread
 * when the result differs from Style.NIGHT_MODE. onMapRefreshAutoModeStop cancels that timer, and
 * because the timer state is static it is shared across the process.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.app.Activity;
import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * 通常定数一覧クラスです。
 * 変数を変更した場合、共通からmergeして下さい。
 * 変数はSceneの数分閲覧するので、スペルミス等注意すること！！
 */
public class GlobalType {

	/** 定期更新フラグ */
	public static boolean MAP_REFRESH;
	// 地図タイプ取得 (0:自動 1:昼 2:夜 3:時間指定)
	public static boolean onReadMapType(Context context) {
		Common common = new Common();
		GlobalValue mGlobal = common.globalValue(context);
		int selectIndex = mGlobal.getValue("SettingDayMode", 0);
		boolean night = false;
		// Mode 1 is always day and mode 2 always night; modes 0 and 3 go to onMapRefreshTime, and
		// any other stored value falls through to false (day).
		switch (selectIndex) {
		case 0:
			night = onMapRefreshTime(context);
			break;
		case 1:
			night = false;
			break;
		case 2:
			night = true;
			break;
		case 3:
			night = onMapRefreshTime(context);
			break;
		}
		return night;
	}
	public static boolean onMapRefreshTime(Context context) {
		Common common = new Common();
		GlobalValue mGlobal = common.globalValue(context);
		int selectIndex = mGlobal.getValue("SettingDayMode", 0);
		// Mode 0 uses the per-day window from the resource instead of the user's night times.
		if (selectIndex == 0) {
			return onMapRefreshTimeAutoMode(context);
		}

		boolean isToRefresh = false;

		Date systemDate = new Date(System.currentTimeMillis());
		int nowHour = Integer.parseInt(new SimpleDateFormat("HH").format(systemDate));
		int nowMin = Integer.parseInt(new SimpleDateFormat("mm").format(systemDate));
		int nowTime = (nowHour * 60) + nowMin;
		// The night window comes from string settings that default to 18:00 and 6:00, turned into
		// minutes since midnight; a stored string that is not numeric makes Integer.parseInt
		// throw.
		int startTime = Integer.parseInt(mGlobal.getValue("SettingNightTimeHourStart", "18")) * 60
				+ Integer.parseInt(mGlobal.getValue("SettingNightTimeMinStart", "0"));
		int endTime = Integer.parseInt(mGlobal.getValue("SettingNightTimeHourEnd", "6")) * 60
				+ Integer.parseInt(mGlobal.getValue("SettingNightTimeMinEnd", "0"));
		// A start later than the end means the window crosses midnight, so a match on either side
		// counts: with 18:00 (1080) to 6:00 (360), 23:30 (1410) is night and 12:00 (720) is not.
		// Both ends are inclusive.
		if (startTime > endTime) {
			// 18:00~6:00
			if (startTime <= nowTime || endTime >= nowTime) {
				isToRefresh = true;
			}
		} else {
			// 6:00~18:00
			if (startTime < endTime && startTime <= nowTime && endTime >= nowTime) {
				isToRefresh = true;
			}
		}
		return isToRefresh;
	}


	private static Timer mTimer;
	private static RefreshTimerTask mRefreshTimerTask;
	private static Activity mActivity;
	private static MapView mMapView;
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	public static boolean onMapRefreshTimeAutoMode(Context context) {
		Common common = new Common();
		GlobalValue mGlobal = common.globalValue(context);

		boolean isToRefresh = false;

		final Date systemDate = new Date(System.currentTimeMillis());
		int nowDay = Integer.parseInt(new SimpleDateFormat("dd").format(systemDate));
		int nowHour = Integer.parseInt(new SimpleDateFormat("HH").format(systemDate));
		int nowMin = Integer.parseInt(new SimpleDateFormat("mm").format(systemDate));
		int nowTime = (nowHour * 60) + nowMin;

		// 日付が変わったら時刻情報を更新
		if (mGlobal.getValue("SettingDayTimeDay", 0) != nowDay) {
			try {
				Date[] dates = GetAutoModeTime(context);
				Calendar cal = Calendar.getInstance();
				mGlobal.putValue("SettingDayTimeDay", cal.get(Calendar.DATE));
				cal.setTime(dates[0]);
				mGlobal.putValue("SettingDayTimeHourStart", cal.get(Calendar.HOUR_OF_DAY));
				mGlobal.putValue("SettingDayTimeMinStart", cal.get(Calendar.MINUTE));
				cal.setTime(dates[1]);
				mGlobal.putValue("SettingDayTimeHourEnd", cal.get(Calendar.HOUR_OF_DAY));
				mGlobal.putValue("SettingDayTimeMinEnd", cal.get(Calendar.MINUTE));
			} catch (ParseException e) {
				// GetAutoModeTime throws before the day marker is stored, so a 6:00 to 18:00
				// window is written here and the next call reads the resource again.
				mGlobal.putValue("SettingDayTimeHourStart", Integer.parseInt("6"));
				mGlobal.putValue("SettingDayTimeMinStart", Integer.parseInt("0"));
				mGlobal.putValue("SettingDayTimeHourEnd", Integer.parseInt("18"));
				mGlobal.putValue("SettingDayTimeMinEnd", Integer.parseInt("0"));
			}
		}

		int startTime = mGlobal.getValue("SettingDayTimeHourStart", Integer.parseInt("6")) * 60
				+ mGlobal.getValue("SettingDayTimeMinStart", Integer.parseInt("0"));
		int endTime = mGlobal.getValue("SettingDayTimeHourEnd", Integer.parseInt("18")) * 60
				+ mGlobal.getValue("SettingDayTimeMinEnd", Integer.parseInt("0"));

		// The stored window is daytime, so being outside it means night: with the defaults 6:00
		// (360) to 18:00 (1080), 19:00 (1140) gives true and exactly 18:00 gives false.
		if ((startTime > nowTime) || (nowTime > endTime)) {
			isToRefresh = true;
		} else {
			isToRefresh = false;
		}
		return isToRefresh;
	}

	public static void onMapRefreshAutoModeStart(Activity activity, MapView mapView) {
		Common common = new Common();
		GlobalValue mGlobal = common.globalValue(activity);
		int selectIndex = mGlobal.getValue("SettingDayMode", 0);
		// 自動・時間指定モードの場合のみ1分ごとに昼夜判定を行う
		if (selectIndex == 3 || selectIndex == 0) {
			// The timer task reads the activity and view from these statics; it first runs at once
			// and then every 60,000 ms.
			mActivity = activity;
			mMapView = mapView;
			mTimer = new Timer();
			mRefreshTimerTask = new RefreshTimerTask();
			mTimer.schedule(mRefreshTimerTask, 0, 1000 * 60);
		} else {
			// In the fixed day or night modes, any running timer is cancelled so it cannot change
			// the style.
			onMapRefreshAutoModeStop();
		}
	}

	public static void onMapRefreshAutoModeStop() {
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.cancel();
			mRefreshTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	public static Date[] GetAutoModeTime(Context context) throws ParseException {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_YEAR);

		// Day of year starts at 1 and is lowered by one in a leap year (divisible by 4 but not
		// 100, or by 400); for example, 1 March is day 61 in a leap year and day 60 otherwise, so
		// both years use index 60.
		if (((year % 4) == 0 && year % 100 != 0) || (year % 400) == 0) {
			// うるう年の場合月日指定の位置をずらす
			day--;
		}

		// The second and third comma-separated fields of the entry are parsed as HH:mm, giving
		// ret[0] as the day start and ret[1] as the day end, which is the order
		// onMapRefreshTimeAutoMode stores them in.
		String[] dates = context.getResources().getStringArray(R.array.auto_map_times)[day].split(",");

		Date[] ret = new Date[2];
		ret[0] = TIME_FORMAT.parse(dates[1]);
		ret[1] = TIME_FORMAT.parse(dates[2]);
		return ret;
	}

	private static class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			MAP_REFRESH = onMapRefreshTime(mActivity);
			// 夜間モード状態が変わった場合のみ地図スタイルを更新
			if (mMapView != null && Style.NIGHT_MODE != MAP_REFRESH) {
				if (!mActivity.isFinishing()) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMapView.setMapStyle(true);
						}});
				}
			}
		}

	}
}
