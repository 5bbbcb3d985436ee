/*
 * Launches a separate weather app through a custom-scheme URI, or shows a download dialog when
 * that app is missing or its version code is below APP_MIN_CODE. startWeatherApp is the only
 * public method. It reads a stored first-use flag and checks the package manager. It then either
 * calls popUpDownload, or builds the URI with Weather and fires an ACTION_VIEW intent.
 * popUpDownload keeps its dialog in static fields shared by all callers, so a request that arrives
 * while that dialog is showing opens nothing new.
 */
package jp.co.velmetia.android.lib.polaris;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;

public class Polaris {
    public static final int ACTION_RAIN_RADAR = 1;
    public static final int ACTION_DETAIL_WEATHER = 2;
    public static final int ACTION_WEEKLY_WEATHER = 3;

    private static final String SCHEME = "soradas://";
    private static final String HOST = "jp.co.velmetia.soradas/";
    private static final String RAIN_RADAR = "rainradar?";
    private static final String DETAIL_WEATHER = "detailweather?";
    private static final String WEEKLY_WEATHER = "weeklyweather?";
    private static final String APP_PACKAGE = "jp.co.velmetia.android.polaris";
    /**
     * An installed build whose version code is below this value counts as too old and gets the
     * download dialog instead of a launch.
     */
    private static final int APP_MIN_CODE = 38;
    /**
     * Defaults Weather uses when the caller passes a negative date or scale; BASE_TIME is in
     * milliseconds, like the date parameter.
     */
    private static final long BASE_TIME = 1475129956000L;
    private static final int SCALE = 9;

    // レインレーダーTOP画面から起動時開始地点（utm_term）
    public static final String UTM_TERM_LIFERANAGER_SITE = "LiferangerSite";
    // マップ画面から起動時開始地点（utm_term）
    public static final String UTM_TERM_RAINRADAR = "RainRadar";
    // 週間天気画面から起動時開始地点（utm_term）
    public static final String UTM_TERM_WEATHER_FORECAST_WEEKLY = "WeatherForecastWeekly";
    // 週間天気の詳細画面から起動時開始地点（utm_term）
    public static final String UTM_TERM_WEATHER_FORECAST_DETAILS = "WeatherForecastDetails";

    public static final String UTM_SOURCE_LRN = "LiferangerAndroid";
    public static final String UTM_CAMPAIGN_FIXEDLINK = "FixedLink";
    public static final String UTM_MEDIUM_APP = "App";
    public static final String UTM_CONTENT_MAP = "Map";
    public static final String UTM_CONTENT_MENU = "Menu";
    public static final String UTM_CONTENT_POINTSETTING = "PointSetting";
    public static final String UTM_CONTENT_CARNAVI = "CarNavi";
    public static final String UTM_CONTENT_TRAINTRANSFER = "TrainTransfer";
    public static final String UTM_TERM_START_POINT = "StartPoint";
    public static final String UTM_TERM_END_POINT = "EndPoint";

    private static String GetBaseScheme(String key) {
        return String.format(Locale.JAPAN, "%s%s%s", SCHEME, HOST, key);
    }

    /**
     * Returns the full URI for the given action, and the query parameters depend on it: rain radar
     * sends lat, lon, scale and ads; weekly sends lat, lon and ads; detail adds date. For example,
     * action 1, lat 35.5, lon 139.25, scale -1 and ortho false give
     * "...rainradar?lat=35.5000000&lon=139.2500000&scale=9&ads=off", followed by the utm
     * parameters. Any other action value yields null.
     */
    private static String Weather(double lat, double lon, long date, int scale, boolean ortho, String utmSource,String utmCampaign,String utmMedium,String utmTerm,String utmContent, int action, boolean isNeedRainRadarToken) {
        // Negative values select the defaults, while zero is kept as a real value.
        int _scale = 0 <= scale ? scale : SCALE;
        long _date = 0 <= date ? date : BASE_TIME;

        // Seven fixed decimals with a Japanese locale, so the decimal separator is a period
        // whatever the device locale is.
        String latStr = String.format(Locale.JAPAN, "%.7f", lat);
        String lonStr = String.format(Locale.JAPAN, "%.7f", lon);
        String rainRadarToken = isNeedRainRadarToken  ? GlobalConfig.LIFERANGER_ID : null;
        // The five utm values go in this fixed order, and "&token=" plus LIFERANGER_ID is appended
        // last only when isNeedRainRadarToken is true.
        String utmParam = String.format(Locale.JAPAN, "&utm_source=%s&utm_campaign=%s&utm_medium=%s&utm_term=%s&utm_content=%s",
                utmSource,utmCampaign,utmMedium,utmTerm,utmContent)
                + (rainRadarToken != null ? "&token=" + rainRadarToken : "");
        String ortyStr = ortho ? "on" : "off";
        if (Polaris.ACTION_RAIN_RADAR == action) {
            String paramStr = String.format(Locale.JAPAN, "lat=%s&lon=%s&scale=%d&ads=%s", latStr, lonStr, _scale, ortyStr);

            return GetBaseScheme(RAIN_RADAR) + paramStr + utmParam;
        } else if (Polaris.ACTION_WEEKLY_WEATHER == action) {
            String paramStr = String.format(Locale.JAPAN, "lat=%s&lon=%s&ads=%s", latStr, lonStr, ortyStr);

            return GetBaseScheme(WEEKLY_WEATHER) + paramStr + utmParam;
        } else if (Polaris.ACTION_DETAIL_WEATHER == action) {
            String paramStr = String.format(Locale.JAPAN, "lat=%s&lon=%s&ads=%s&date=%d", latStr, lonStr, ortyStr, _date);

            return GetBaseScheme(DETAIL_WEATHER) + paramStr + utmParam;
        }

        return null;
    }

    /**
     * ポラリスを起動します。
     * 未インストールまたは古いバージョンの場合はダウンロードを促すポップアップを表示します。
     * @param activity アクティビティのコンテキスト
     * @param lat 緯度
     * @param lon 経度
     * @param date 時刻（Unix 時間、ミリ秒）
     * @param scale スケール
     * @param ortho ads パラメータを on にする場合に true
     * @param action 動作するアクション
     */
    public static void startWeatherApp(Activity activity, double lat, double lon, long date, int scale, boolean ortho,String utmSource,String utmCampaign,String utmMedium,String utmTerm,String utmContent, int action, boolean isNeedRainRadarToken) {
        GlobalValue globalValue = new GlobalValue(activity);
        // The stored flag defaults to true, so the very first call shows the download dialog even
        // when the app is installed. The flag is then set to false, so later calls rely on the
        // package manager check.
        boolean isFirstWeatherApp = globalValue.getValue("GLOBALVALUE_WEATHER_APP", true);

        // A null launch intent is taken to mean the app is not installed; this lookup is skipped
        // while the first-use flag is still true.
        boolean isNotInstalled = isFirstWeatherApp || activity.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE) == null;
        if (isNotInstalled) {
            // ダウンロードを促すポップアップを表示
            popUpDownload(activity);
            // GlobalValueの値をfalseに変更
            GlobalValue weatherAppGlobalValue = new GlobalValue(activity);
            weatherAppGlobalValue.putValue("GLOBALVALUE_WEATHER_APP", false);
        } else {
            // Stays false if getPackageInfo throws NameNotFoundException, so in that case the
            // launch below still runs.
            boolean isOldVersion = false;
            try {
                // バージョンを取得するメソッドの使い方は Android のバージョンによって異なる
                if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT) {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(APP_PACKAGE, 0);
                    isOldVersion = packageInfo.versionCode < APP_MIN_CODE;
                } else {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(APP_PACKAGE, 0);
                    isOldVersion = packageInfo.getLongVersionCode() < APP_MIN_CODE;
                }
                // An outdated install gets the same download dialog as a missing one, and no URI
                // is launched.
                if (isOldVersion) {
                    popUpDownload(activity);
                }
            } catch (PackageManager.NameNotFoundException e) { }
            // 起動
            if (!isOldVersion) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Weather(lat, lon, date, scale, ortho,utmSource,utmCampaign,utmMedium,utmTerm,utmContent, action, isNeedRainRadarToken)));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Static so that one dialog instance is shared across calls; popUpDownload checks isShowing on
     * it before building another.
     */
    public static AlertCustomDialog alertCustomDialog;
    protected static boolean isShow;

    private static void popUpDownload(final Activity activity) {

        isShow = false;
        if (alertCustomDialog != null) {
            isShow = alertCustomDialog.isShowing();
        }
        // ダイアログ初期化
        if (!isShow) {
            alertCustomDialog = new AlertCustomDialog(activity);

            // 詳細メッセージを表示するエリアにdialog_content_type1を設定
            alertCustomDialog.addContentView(R.layout.dialog_content_type1);
            alertCustomDialog.setTitle(activity.getString(R.string.weather_app_download_popup_title));
            alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);

            alertCustomDialog.setContentText(activity.getString(R.string.weather_app_download_popup_content));
            // ボタン表示
            alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, activity.getString(R.string.weather_app_cancle_btn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listeners read the static field at click time, so they act on whichever
                    // dialog was stored last.
                    alertCustomDialog.dismiss();
                }
            });
            alertCustomDialog.addPositiveButton(2, R.drawable.popup_bottom_btn_sel,
                    activity.getString(R.string.weather_app_download_btn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Google Play へ
                    alertCustomDialog.dismiss();
                    // Opens the store listing for APP_PACKAGE in Japanese through an ACTION_VIEW
                    // intent, after the dialog has been dismissed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.JAPAN, "https://play.google.com/store/apps/details?id=%s&hl=ja", APP_PACKAGE)));
                    activity.startActivity(intent);
                }
            });
            // ダイアログ表示
            alertCustomDialog.show();
        }
    }
}
