package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.ScrollableMinutePicker;

/** Transfer alarm set in a route's alarm dialog: scheduled, re-armed after boot, fired into a notification. */
@RunWith(RobolectricTestRunner.class)
public class TransferAlarmJobTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** The service that the receiver starts for this broadcast, run once. */
    void deliver(Intent broadcast) {
        new TransferAlarmManager.AlarmReceiver().onReceive(app, broadcast);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TransferAlarmManager.AlarmService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void alarmSetInTheRouteDialogIsReArmedAfterBootAndFires() throws Exception {
        TransferSearchJobTest.server();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // the user allowed notifications and exact alarms
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // a route searched now, its alarm dialog laid out on the screen with every stop
        TransferPreviewSubActivity detail = (TransferPreviewSubActivity) TransferSearchJobTest.searchAndOpenRoute("品川", "新宿");
        String goal = ((TextView) detail.findViewById(R.id.txtView_total_route_top_date_g)).getText().toString();
        detail.findViewById(R.id.btn_total_route_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransferAlarmDialog dialog = detail.getDateTimeDialog();
        ListView stops = dialog.findViewById(R.id.station_list_view);
        int arrival = stops.getAdapter().getCount() - 1;
        assertTrue(stops.getHeight() > 0);
        assertEquals(arrival + 1, stops.getChildCount());
        int minutes = ((ScrollableMinutePicker) dialog.findViewById(R.id.scrollableMinutePicker)).getMinute();

        stops.performItemClick(stops.getChildAt(arrival), arrival, arrival); // the arrival station's box
        dialog.getWindow().getDecorView().findViewWithTag(2).performClick(); // 設定
        assertFalse(dialog.isShowing());
        ShadowAlarmManager shadow = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, shadow.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.peekNextScheduledAlarm();
        assertEquals(goal, new SimpleDateFormat("HH:mm", Locale.JAPAN).format(new Date(alarm.triggerAtTime + minutes * 60_000L)));

        shadow.getScheduledAlarms().clear();
        deliver(new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(1, shadow.getScheduledAlarms().size()); // still ahead

        deliver(shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification alight = shadowOf(notifications).getNotification(0);
        assertEquals("新宿" + app.getString(R.string.alightNotification), alight.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(new File(app.getFilesDir(), "broadcastDataList.txt").exists()); // the last one has fired
    }

    @Test
    public void alarmWithoutSavedScheduleShowsNothing() {
        deliver(new Intent("my_life.activity.transfer.v2.SEND_BROAD_CAST"));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }
}
