package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;

/**
 * The weather-app hand-off (GeneralSupportActivity.startWeatherApp -> Polaris) from the main map:
 * the download prompt while the app is missing or too old, else the soradas:// weekly-weather link.
 */
public class WeatherJobTest extends AppTestBase {

    private static final String WEATHER_APP = "jp.co.velmetia.android.polaris";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity map;

    @Before
    public void open() {
        map = openMap();
    }

    /** The weather app on this device, with a launcher entry, at the given version. */
    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = WEATHER_APP;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(WEATHER_APP, WEATHER_APP + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private Dialog startWeatherApp() {
        Dialog before = ShadowDialog.getLatestDialog();
        map.startWeatherApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before || !latest.isShowing() ? null : latest;
    }

    @Test
    public void missingAppLeadsToItsStorePageThenTheInstalledAppGetsTheWeeklyForecastHere() {
        Dialog prompt = startWeatherApp();
        assertEquals(map.getString(R.string.weather_app_download_popup_title),
                ((TextView) prompt.findViewById(R.id.dialogTitle)).getText().toString());
        prompt.getWindow().getDecorView().findViewWithTag(2).performClick();
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + WEATHER_APP + "&hl=ja", store.getDataString());

        install(38);
        assertNull(startWeatherApp());
        Intent weather = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weather.getAction());
        Uri link = weather.getData();
        assertEquals("soradas://jp.co.velmetia.soradas/weeklyweather", link.getScheme() + "://" + link.getHost() + link.getPath());
        NaviLocationData here = GpsManager.getInstance().getCurrentLocationData();
        assertEquals(String.format(Locale.JAPAN, "%.7f", here.getLatitude()), link.getQueryParameter("lat"));
        assertEquals(String.format(Locale.JAPAN, "%.7f", here.getLongitude()), link.getQueryParameter("lon"));
        assertEquals("off", link.getQueryParameter("ads"));
        assertEquals("WeatherForecastWeekly", link.getQueryParameter("utm_term"));
        assertEquals("Menu", link.getQueryParameter("utm_content"));
    }

    @Test
    public void anOldWeatherAppIsOfferedTheUpdateInsteadOfTheLink() {
        startWeatherApp(); // the first hand-off always shows the prompt
        ShadowDialog.getLatestDialog().dismiss();
        install(37);

        Dialog prompt = startWeatherApp();
        assertEquals(map.getString(R.string.weather_app_download_popup_title),
                ((TextView) prompt.findViewById(R.id.dialogTitle)).getText().toString());
        assertNull(shadowOf(map).getNextStartedActivity());
        prompt.dismiss();
    }
}
