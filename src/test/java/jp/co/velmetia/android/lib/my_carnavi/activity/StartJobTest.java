package jp.co.velmetia.android.lib.my_carnavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.PermissionAlarmActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/** The launcher: login against the front-end stand-in (700310, 700103), the terms screen, then the main map. */
public class StartJobTest extends AppTestBase {

    private Application app;
    private MapActivity splash;
    private Intent termsIntent;

    /** A first start on a device where the user has allowed location. */
    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MapActivity.class.getName(), launcher.getComponent().getClassName());
        splash = Robolectric.buildActivity(MapActivity.class, launcher).setup().get();
    }

    private static ShadowActivity.IntentForResult nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) return started;
            Thread.sleep(50);
        }
        return null;
    }

    private PermissionAlarmActivity terms() throws InterruptedException {
        ShadowActivity.IntentForResult started = nextStarted(splash);
        assertNotNull("the login never answered", started);
        assertEquals(PermissionAlarmActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("EXTRA_KEY_IS_NEWUSER", false));
        // The stand-in answers as for an unpaid user and the gates read it so.
        assertFalse(GlobalConfig.isPaidUser());
        assertFalse(GlobalConfig.NaviVersionSpecificIsPaidUser());
        assertFalse(new GlobalValue(app).getValue("GLOBALVALUE_PAY_USER", true));
        assertEquals(36, GlobalConfig.UUID.length());
        assertTrue(new GlobalValue(app).getValue("map_ver", "").matches("\\d{4}\\.\\d+"));
        termsIntent = started.intent;
        return Robolectric.buildActivity(PermissionAlarmActivity.class, termsIntent).setup().get();
    }

    @Test
    public void agreeingToTheTermsOpensTheMainMap() throws Exception {
        PermissionAlarmActivity alarm = terms();
        alarm.findViewById(R.id.permission_agree).performClick();
        assertTrue(alarm.isFinishing());
        assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("PermissionAlarm", false));

        shadowOf(splash).receiveResult(termsIntent, shadowOf(alarm).getResultCode(), null);
        ShadowActivity.IntentForResult main = nextStarted(splash);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertFalse(main.intent.getBooleanExtra("IS_USER", true));
        assertEquals(1, new GlobalValue(app).getValue("MainViewSetting", 0));
        assertTrue(splash.isFinishing());

        MainActivity map = Robolectric.buildActivity(MainActivity.class, main.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(map.findViewById(R.id.map_view_container).isShown());
        assertTrue(((android.view.ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0).getHeight() > 0);

        // the top bar's right button names what it opens: the home point, behind the login for this unpaid user
        ViewGroup home = map.findViewById(R.id.main_top_menu_button);
        assertEquals(map.getString(R.string.home_title), ((TextView) home.getChildAt(0)).getText().toString());
        home.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webViews));
    }

    @Test
    public void aNewUserWhoDeclinesTheTermsLeavesTheApp() throws Exception {
        PermissionAlarmActivity alarm = terms();
        alarm.findViewById(R.id.permission_other).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alarm).getResultCode());
        assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("PermissionAlarm", false));

        shadowOf(splash).receiveResult(termsIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }
}
