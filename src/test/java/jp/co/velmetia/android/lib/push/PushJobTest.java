package jp.co.velmetia.android.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;

/** A push shown as notification 9999, then its tap: NotificationService brings the app forward at MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push as the messaging host delivers it; returns the intent that tapping its notification sends. */
    private Intent pushAndTap() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("title", "運行情報");
        push.putExtra("message", "山手線に遅れが出ています");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
        assertEquals("運行情報", shown.extras.getString(Notification.EXTRA_TITLE));
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private void appIs(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void tappingWhileTheAppIsInTheBackgroundOpensTheStart() {
        Intent tap = pushAndTap();
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        NotificationService service = Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1).get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tappingWhileTheAppIsShownLeavesTheScreenAsItIs() {
        Intent tap = pushAndTap();
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
