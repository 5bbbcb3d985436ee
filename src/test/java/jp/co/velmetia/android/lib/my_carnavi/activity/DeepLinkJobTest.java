package jp.co.velmetia.android.lib.my_carnavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.external.ExternalMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.ExternalMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/** VIEW intents into the start (paths /map, /transfer, geo:) and the licence answer ExternalMapActivity gives other apps. */
public class DeepLinkJobTest extends AppTestBase {

    private Application app;

    /** A user who has allowed location and already agreed to the terms. */
    @Before
    public void agreed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("PermissionAlarm", true).commit();
    }

    private Intent open(Class<? extends MapActivity> type, String uri) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, type);
        MapActivity splash = Robolectric.buildActivity(type, view).setup().get();
        await(splash::isFinishing);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void pathsOpenTheirScreenWithTheirExtras() throws Exception {
        Intent map = open(MapActivity.class, "https://app.example/map?lat=35.6812&lng=139.7671");
        assertEquals(ExternalMainActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("EXTERNAL_MAP_IS", false));
        assertEquals("35.6812", map.getStringExtra("EXTRA_SNS_LAT"));

        Intent transfer = open(AppLinkMapActivity.class, "https://app.example/transfer");
        assertEquals(MainActivity.class.getName(), transfer.getComponent().getClassName());
        assertTrue(transfer.getBooleanExtra("EXTRA_TRANSFER_IS", false));
    }

    /** An address link outside the prefectural-capital wards opens route setting at a point in its prefecture. */
    @Test
    public void anAddressLinkOpensRouteSettingInItsPrefecture() throws Exception {
        Intent geo = open(MapActivity.class, "geo:0,0?q=北海道旭川市宮下通7丁目");
        assertEquals("北海道旭川市宮下通7丁目", geo.getStringExtra("CONTACT_ADDR"));
        MainActivity map = open(MainActivity.class, geo);
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent point = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), point.getComponent().getClassName());
        NaviLocationData data = (NaviLocationData) point.getSerializableExtra("DATA");
        assertTrue(data.getLatitude() + "," + data.getLongitude(), data.getLatitude() > 41.3 && data.getLongitude() > 139.3); // Hokkaido
    }

    /** A link that carries a zoom before the address hands on the address alone. */
    @Test
    public void anAddressLinkWithAZoomHandsOnTheAddressAlone() throws Exception {
        Intent geo = open(MapActivity.class, "geo:0,0?z=15&q=北海道旭川市宮下通7丁目");
        assertEquals("北海道旭川市宮下通7丁目", geo.getStringExtra("CONTACT_ADDR"));
    }

    @Test
    public void anUnpaidUserIsRefusedEvenWithAToken() throws Exception {
        Intent ask = new Intent(app, ExternalMapActivity.class).putExtra("token", "other-app-user");
        ExternalMapActivity licence = Robolectric.buildActivity(ExternalMapActivity.class, ask).setup().get();
        await(licence::isFinishing);
        assertEquals(100000, shadowOf(licence).getResultCode());
    }
}
