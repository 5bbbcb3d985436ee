/*
 * Supplies the updater's runtime settings, reading them from the manifest meta-data declared on
 * the UpdatePackageActivity component and falling back to built-in defaults when a key is missing
 * or not positive. Every getter goes through getMetaData, which asks PackageManager for that
 * activity with GET_META_DATA and substitutes an empty Bundle when the activity or its meta-data
 * is absent, so the getters never receive a null Bundle. The URL and user-agent defaults are split
 * into staging and production values chosen by isDevmode, which reads the resource bundle through
 * MessageUtils rather than the meta-data. isFromOtherMarket also consults the record stored by
 * UpdaterInfoDao. Nothing is cached, so each call queries PackageManager again.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.dao.UpdaterInfoDao;

/**
 * All members are static and stateless; every setting is fetched again per call from the Context
 * passed in, so a changed manifest value takes effect without any reset step.
 */
public class Configs {
    
    //
    // 実行時 Configキー
    //
    public static final String METADATA_MOPIUPLIB_LATEST_VERSION_CODE_BASE_URL = "MOPIUPLIB_LATEST_VERSION_CODE_BASE_URL";
    public static final String METADATA_MOPIUPLIB_DOWNLOAD_BASE_URL = "MOPIUPLIB_DOWNLOAD_BASE_URL";
    public static final String METADATA_MOPIUPLIB_MARKET_REJECTS_BASE_URL = "MOPIUPLIB_MARKET_REJECTS_BASE_URL";
    public static final String METADATA_MOPIUPLIB_ALARM_INTERVAL = "MOPIUPLIB_ALARM_INTERVAL";
    public static final String METADATA_MOPIUPLIB_FROM_OTHER_MARKET = "MOPIUPLIB_FROM_OTHER_MARKET";
    
    public static final String METADATA_MOPIUPLIB_APPNAME = "MOPIUPLIB_APPNAME";
    
    public static final String METADATA_MOPIUPLIB_APPICON = "MOPIUPLIB_APPICON";
    
    public static final String METADATA_MOPIUPLIB_CHECK_SUSPEND_DURATION = "MOPIUPLIB_CHECK_SUSPEND_DURATION";

    public static final String METADATA_MOPIUPLIB_CONNECTION_TIMEOUT = "MOPIUPLIB_CONNECTION_TIMEOUT";
    
    public static final String METADATA_MOPIUPLIB_SO_TIMEOUT = "MOPIUPLIB_SO_TIMEOUT";

    public static final String METADATA_MOPIUPLIB_USER_AGENT = "MOPIUPLIB_USER_AGENT";
    
    public static final String METADATA_MOPIUPLIB_NOTIFICATION_ID = "MOPIUPLIB_NOTIFICATION_ID";

    public static final String METADATA_MOPIUPLIB_DEVMODE = "MOPIUPLIB_DEVMODE";
    
    public static final String METADATA_MOPIUPLIB_FROM_NTA_MARKET = "MOPIUPLIB_FROM_NTA_MARKET";

    public static final String METADATA_MOPIUPLIB_ENTRUST_UPDATING_TO_ANDROIDMARKET = "MOPIUPLIB_ENTRUST_UPDATING_TO_ANDROIDMARKET";
    
    //
    // デフォルト設定値
    //
    public static final String DEFAULT_DEV_LATEST_VERSION_CODE_BASE_URL =
        "http://stg.updater.example/MKT00001/vault_versions/";
    
    public static final String DEFAULT_PUB_LATEST_VERSION_CODE_BASE_URL =
        "http://updater.example/MKT00001/vault_versions/";
    
    public static final String DEFAULT_DEV_DOWNLOAD_BASE_URL =
        "http://stg.updater.example/MKT00001/vault/";

    public static final String DEFAULT_PUB_DOWNLOAD_BASE_URL =
        "http://updater.example/MKT00001/vault/";

    public static final String DEFAULT_DEV_MARKET_REJECTS_BASE_URL =
        "http://stg.updater.example/MKT00001/vault_market_rejects/";
    
    public static final String DEFAULT_PUB_MARKET_REJECTS_BASE_URL =
        "http://updater.example/MKT00001/vault_market_rejects/";

    /**
     * 1000L * 60 * 60 * 12 = 43,200,000 ms, which is 12 hours; the L suffix keeps the product in
     * long arithmetic.
     */
    public static final long DEFAULT_ALARM_INTERVAL = 1000L * 60 * 60 * 12;
    
    /**
     * 1000L * 60 * 10 = 600,000 ms, which is 10 minutes.
     */
    public static final long DEFAULT_CHECK_SUSPEND_DURATION = 1000L * 60 * 10;

    /**
     * 3,000 ms, the value InstallUtils passes to HttpConnectionParams.setConnectionTimeout, which
     * takes milliseconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 1000 * 3;

    /**
     * 3,000 ms socket read timeout, passed to HttpConnectionParams.setSoTimeout.
     */
    public static final int DEFAULT_SO_TIMEOUT = 1000 * 3;
    
    /**
     * Used only when the meta-data has no MOPIUPLIB_USER_AGENT key; getUserAgent picks this one in
     * dev mode and the next one otherwise.
     */
    public static final String DEFAULT_USER_AGENT_STG = "QualefenUpdaterLib-STG/1.1.0";
    public static final String DEFAULT_USER_AGENT_HOB = "QualefenUpdaterLib-本番/1.1.0";
    
    //
    // 固定設定値
    //
    public static final String CALL_ANDROIDMARKETAPP_BASE_URL = "market://details?id=";
    
    /**
     * The meta-data value may be either a string resource reference or a literal string, and this
     * method handles both; it returns null when the key is absent.
     */
    public static String getAppName(Context context) {
        final Bundle bundle = getMetaData(context);
        String appname;
        try {
            // Bundle.getInt yields the default 0 when the stored value is a String rather than an
            // int, and that 0 sends control to the literal-string branch.
            int resId = bundle.getInt(METADATA_MOPIUPLIB_APPNAME, 0);
            if (resId == 0) {
                appname = bundle.getString(METADATA_MOPIUPLIB_APPNAME);
            } else {
                appname = context.getString(resId);
            }
        } catch (Exception e) {
            // Reached if resolving the resource id fails; getString then returns null, because the
            // stored value is an int and not a String.
            appname = bundle.getString(METADATA_MOPIUPLIB_APPNAME);
        }
        return appname;
    }
    
    public static int getAppIcon(Context context) {
        return getMetaData(context).getInt(METADATA_MOPIUPLIB_APPICON, 0);
    }
    
    /**
     * An unset or zero notification id falls back to the icon resource id, so with neither key
     * present the result is 0.
     */
    public static int getNotificationId(Context context) {
        final Bundle bundle = getMetaData(context);
        final int notificationId = bundle.getInt(METADATA_MOPIUPLIB_NOTIFICATION_ID, 0);
        if (notificationId == 0) {
            return getAppIcon(context);
        }
        return notificationId;
    }
    
    /**
     * The value is read as an int, so a value stored in any other form reads as 0; anything below
     * 1 becomes the 12-hour default, while 3600000 would give one hour.
     */
    public static long getAlermInterval(Context context) {
        long interval = getMetaData(context).getInt(METADATA_MOPIUPLIB_ALARM_INTERVAL, 0);
        if (interval < 1) {
            interval = DEFAULT_ALARM_INTERVAL;
        }
        return interval;
    }
    
    /**
     * The same fallback as the alarm interval: a missing value or one below 1 yields 600,000 ms.
     */
    public static long getCheckSuspendDuration(Context context) {
        long duration = getMetaData(context).getInt(METADATA_MOPIUPLIB_CHECK_SUSPEND_DURATION, 0);
        if (duration < 1) {
            duration = DEFAULT_CHECK_SUSPEND_DURATION;
        }
        return duration;
    }
    
    /**
     * A true manifest flag decides at once; otherwise the fromMarket field of the record loaded by
     * UpdaterInfoDao gives the answer, so this call can touch stored data.
     */
    public static boolean isFromOtherMarket(Context context) {
        final Bundle metaData = getMetaData(context);
        boolean fromOtherMarket = metaData.getBoolean(METADATA_MOPIUPLIB_FROM_OTHER_MARKET, false);
        if (!fromOtherMarket) {
            fromOtherMarket = new UpdaterInfoDao(context).get().fromMarket;
        }
        return fromOtherMarket;
    }

    public static boolean isEntrustUpdatingToAndroidMarket(Context context) {
        final Bundle bundle = getMetaData(context);
        return bundle.getBoolean(METADATA_MOPIUPLIB_ENTRUST_UPDATING_TO_ANDROIDMARKET, false);
    }

    public static boolean isFromNtaMarket(Context context) {
        final Bundle bundle = getMetaData(context);
        return bundle.getBoolean(METADATA_MOPIUPLIB_FROM_NTA_MARKET, false);
    }

    /**
     * The value comes from the "dev_mode" entry of the resource bundle: "staging" gives true and
     * every other value, including "product", gives false. A missing entry makes ResourceBundle
     * throw MissingResourceException.
     */
    public static boolean isDevmode(Context context) {
        final String mode = MessageUtils.getMessage("dev_mode");
        return "staging".equals(mode)
                ? Boolean.TRUE : "product".equals(mode)
                ? Boolean.FALSE : Boolean.FALSE;
    }
    
    /**
     * A meta-data string always wins; only a missing key (null) selects the staging or production
     * default. InstallUtils appends "<package>.apk" directly, so the base should end with a slash.
     */
    public static String getDownloadBaseUrl(Context context) {
        final Bundle metaData = getMetaData(context);
        String url = metaData.getString(METADATA_MOPIUPLIB_DOWNLOAD_BASE_URL);
        if (url == null) {
            url = isDevmode(context)
                ? DEFAULT_DEV_DOWNLOAD_BASE_URL : DEFAULT_PUB_DOWNLOAD_BASE_URL;
        }
        return url;
    }
    
    /**
     * This uses the same precedence as the download URL: the meta-data string first, then the
     * default for the current mode.
     */
    public static String getLatestVersionCodeBaseUrl(Context context) {
        final Bundle metaData = getMetaData(context);
        String url = metaData.getString(METADATA_MOPIUPLIB_LATEST_VERSION_CODE_BASE_URL);
        if (url == null) {
            url = isDevmode(context)
                ? DEFAULT_DEV_LATEST_VERSION_CODE_BASE_URL : DEFAULT_PUB_LATEST_VERSION_CODE_BASE_URL;
        }
        return url;
    }
    
    /**
     * This uses the same precedence again: the meta-data string, else the staging or production
     * rejects URL.
     */
    public static String getMarketRejectsBaseUrl(Context context) {
        final Bundle metaData = getMetaData(context);
        String url = metaData.getString(METADATA_MOPIUPLIB_MARKET_REJECTS_BASE_URL);
        if (url == null) {
            url = isDevmode(context)
                ? DEFAULT_DEV_MARKET_REJECTS_BASE_URL : DEFAULT_PUB_MARKET_REJECTS_BASE_URL;
        }
        return url;
    }

    /**
     * The value is in milliseconds; a missing, zero or negative value becomes 3,000.
     */
    public static int getConnectionTimeout(Context context) {
        int connectionTimeout = getMetaData(context).getInt(METADATA_MOPIUPLIB_CONNECTION_TIMEOUT, 0);
        if (connectionTimeout < 1) {
            connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        }
        return connectionTimeout;
    }

    public static int getSoTimeout(Context context) {
        int soTimeout = getMetaData(context).getInt(METADATA_MOPIUPLIB_SO_TIMEOUT, 0);
        if (soTimeout < 1) {
            soTimeout = DEFAULT_SO_TIMEOUT;
        }
        return soTimeout;
    }

    /**
     * Unlike the URL getters, this tests whether the key exists, so a key present with a
     * non-String value returns null instead of a default.
     */
    public static String getUserAgent(Context context) {
        final Bundle metaData = getMetaData(context);
        if (metaData.containsKey(METADATA_MOPIUPLIB_USER_AGENT)) {
            return metaData.getString(METADATA_MOPIUPLIB_USER_AGENT);
        } else if (isDevmode(context)) {
            return DEFAULT_USER_AGENT_STG;
        } else {
            return DEFAULT_USER_AGENT_HOB;
        }
    }

    /**
     * This builds a multi-line dump framed by "---" lines, one "name:value" per setting. It calls
     * every getter, so it repeats their PackageManager lookups and the UpdaterInfoDao read.
     */
    public static String printConfig(Context context) {
        StringBuilder sb = new StringBuilder("---");
        sb.append(String.format("\nisDevmode:%s", isDevmode(context)));
        sb.append(String.format("\ngetPackage:%s", context.getPackageName()));
        sb.append(String.format("\ngetVersionCode:%s", SystemUtils.getVersionCode(context)));
        sb.append(String.format("\ngetAppNamel:%s", getAppName(context)));
        sb.append(String.format("\ngetAppIcon:%s", getAppIcon(context)));
        sb.append(String.format("\ngetNotificationId:%s", getNotificationId(context)));
        sb.append(String.format("\nisFromOtherMarket:%s", isFromOtherMarket(context)));
        sb.append(String.format("\nisFromNtaMarket:%s", isFromNtaMarket(context)));
        sb.append(String.format("\ngetAlermInterval:%s", getAlermInterval(context)));
        sb.append(String.format("\ngetCheckSuspendDuration:%s", getCheckSuspendDuration(context)));
        sb.append(String.format("\ngetDownloadBaseUrl:%s", getDownloadBaseUrl(context)));
        // Only the label prefix changes with the mode; the URL itself is resolved the same way in
        // both branches.
        if (isDevmode(context)) {
            sb.append(String.format("\n（STG環境）getLatestVersionCodeBaseUrl:%s", getLatestVersionCodeBaseUrl(context)));
        } else {
            sb.append(String.format("\n（本番環境）getLatestVersionCodeBaseUrl:%s", getLatestVersionCodeBaseUrl(context)));
        }
        sb.append(String.format("\ngetMarketRejectsBaseUrl:%s", getMarketRejectsBaseUrl(context)));
        sb.append(String.format("\ngetConnectionTimeout:%s", getConnectionTimeout(context)));
        sb.append(String.format("\ngetSoTimeout:%s", getSoTimeout(context)));
        sb.append(String.format("\ngetUserAgent:%s", getUserAgent(context)));
        sb.append("\n---");
        return sb.toString();
    }

    /**
     * The result is never null; callers can rely on the Bundle's defaults (0, false, null) for any
     * missing key.
     */
    private static Bundle getMetaData(Context context) {
        final ActivityInfo activityInfo = getActivityInfo(context);
        final Bundle metaData = activityInfo == null ? null : activityInfo.metaData;
        return metaData == null ? new Bundle() : metaData;
    }
    
    /**
     * NameNotFoundException occurs when the host manifest does not declare UpdatePackageActivity;
     * the result is then null, and getMetaData turns that into an empty Bundle.
     */
    private static ActivityInfo getActivityInfo(Context context) {
        try {
            return context.getPackageManager().getActivityInfo(
                    new ComponentName(context, UpdatePackageActivity.class), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
    

    /**
     * This returns the fixed market URI prefix, which ends in "id=" so that a package id can
     * follow directly.
     */
    public static String getAndroidMarketBaseUrl() {
        return CALL_ANDROIDMARKETAPP_BASE_URL;
    }
    
}
