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

/** A push shown as notification 9999 (data payload first, else the notification payload), then its tap: NotificationService brings the app forward at MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push as the messaging host delivers it, and the notification PushService shows for it. */
    private Notification receive(Intent push) {
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
    }

    /** A push with a data payload, shown before its notification payload; returns the intent that tapping it sends. */
    private Intent pushAndTap() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("title", "運行情報");
        push.putExtra("message", "山手線に遅れが出ています");
        push.putExtra("gcm.notification.title", "ignored");
        Notification shown = receive(push);
        assertEquals("運行情報", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("山手線に遅れが出ています", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationService.class.getName(), tap.getComponent().getClassName());
        return tap;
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

    @Test
    public void notificationPayloadIsShownWhenThereIsNoData() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.notification.title", "お知らせ");
        push.putExtra("gcm.notification.body", "運転を再開しました");
        Notification shown = receive(push);
        assertEquals("お知らせ", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("運転を再開しました", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
