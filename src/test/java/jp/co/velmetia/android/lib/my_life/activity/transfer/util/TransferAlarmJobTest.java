package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferAlarmData;

/** Transfer alarm as the route detail's alarm dialog sets it: scheduled, fired into a notification, re-armed after boot, removed. */
@RunWith(RobolectricTestRunner.class)
public class TransferAlarmJobTest {

    final Application app = RuntimeEnvironment.getApplication();

    static TransferAlarmData stop(String station, long at) {
        TransferAlarmData d = new TransferAlarmData();
        d.setData(station, new Date(at), "ＪＲ本町線", "東栄町行");
        return d;
    }

    /** The service that the receiver starts for this broadcast, run once. */
    void deliver(Intent broadcast) {
        new TransferAlarmManager.AlarmReceiver().onReceive(app, broadcast);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TransferAlarmManager.AlarmService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void alarmFiresNotificationIsReArmedAfterBootAndRemoved() {
        long now = System.currentTimeMillis();
        ArrayList<TransferAlarmData> route = new ArrayList<>();
        route.add(stop("品川", now + 3600_000));
        route.add(stop("東栄町", now + 5400_000));
        TransferAlarmManager alarms = new TransferAlarmManager(app, route);
        alarms.setAlarm(now + 3300_000, 0); // 5 minutes before each stop
        alarms.setAlarm(now + 5100_000, 1);
        alarms.saveAlarmDataFromReBoot();
        ShadowAlarmManager shadow = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, shadow.getScheduledAlarms().size());
        assertEquals(2, alarms.getCurrentAlarmCount());

        Intent fired = shadowOf(shadow.getNextScheduledAlarm().operation).getSavedIntent();
        deliver(fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(notifications).getNotification(0);
        assertEquals("品川▶東栄町", first.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(first.extras.getString(Notification.EXTRA_TEXT).startsWith("ＪＲ本町線が"));
        assertEquals(1, app.getSharedPreferences("alarm", Context.MODE_PRIVATE).getInt("callCount", -1));

        shadow.getScheduledAlarms().clear();
        deliver(new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(2, shadow.getScheduledAlarms().size()); // both still ahead

        alarms.removeAlarm();
        assertFalse(new File(app.getFilesDir(), "broadcastDataList.txt").exists());
        assertEquals(-1, alarms.getCurrentAlarmCount());
    }

    @Test
    public void alarmWithoutSavedScheduleShowsNothing() {
        deliver(new Intent("my_life.activity.transfer.v2.SEND_BROAD_CAST"));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }
}
