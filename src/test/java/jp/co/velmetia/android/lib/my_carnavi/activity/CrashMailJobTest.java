package jp.co.velmetia.android.lib.my_carnavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import jp.co.velmetia.android.lib.ErrorCatcher.CrashMailService;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.PermissionAlarmActivity;
import stubserver.StubServer;

/** A restart carrying EXTRA_CRASH_REPORT: the report goes to CrashMailService; with no mail host it fails quietly and the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class CrashMailJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void anUnsentReportDoesNotStopTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent restart = new Intent(app, MapActivity.class).putExtra("EXTRA_CRASH_REPORT", "java.lang.IllegalStateException: test");
        MapActivity splash = Robolectric.buildActivity(MapActivity.class, restart).setup().get();
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivityForResult();
        }
        assertNotNull(next);
        assertEquals(PermissionAlarmActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        assertFalse(CrashMailService.getInstance().sendMail("second report"));
    }
}
