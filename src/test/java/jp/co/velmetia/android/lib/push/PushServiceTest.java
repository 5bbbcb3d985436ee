package jp.co.velmetia.android.lib.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push delivered as the messaging host does, and the notification PushService shows for it. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private Notification receive(Intent push) {
		Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(9999);
	}

	@Test
	public void dataPayloadIsShownBeforeTheNotificationPayloadAndATapOpensNotificationService() {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
		push.putExtra("title", "Route changed");
		push.putExtra("message", "Tap to see the new route");
		push.putExtra("gcm.notification.title", "ignored");

		Notification notification = receive(push);

		assertEquals("Route changed", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Tap to see the new route", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(NotificationService.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void notificationPayloadIsShownWhenThereIsNoData() {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
		push.putExtra("gcm.notification.title", "Notice");
		push.putExtra("gcm.notification.body", "Service resumed");

		Notification notification = receive(push);

		assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Service resumed", notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
