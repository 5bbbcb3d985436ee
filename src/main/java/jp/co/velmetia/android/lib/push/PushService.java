/*
 * Receives Firebase Cloud Messaging messages while the app runs in the foreground and posts each
 * one as a system notification. onMessageReceived takes the title and body from the data payload,
 * or from the notification payload when there is no data, and passes them to sendNotification. The
 * notification's tap action is a PendingIntent for NotificationService, which decides whether to
 * open the map screen.
 */
package jp.co.velmetia.android.lib.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class PushService extends FirebaseMessagingService {
    private static final String NOTIFICATION_CHANNEL_ID = "\ucc44\ub110";
    private static final String NOTIFICATION_CHANNEL_NAME = "\ucc44\ub110\uba85";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "\ucc44\ub110\uc5d0 \ub300\ud55c \uc124\uba85.";
    /**
     * Vibration pattern in milliseconds: wait 100, vibrate 200, pause 100, vibrate 200.
     */
    private static final long[] NOTIFICATION_VIBRATION_PATTERN = new long[]{100L, 200L, 100L, 200L};
    /**
     * A single fixed id, so each new notification replaces the one still shown.
     */
    private static final int NOTIFICATION_ID = 9999;

    /**
     * フォアグランドでプッシュ通知を受信した場合に呼び出される。
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            // The data payload wins when it is present; its keys are "title" and "message", and a
            // missing key passes null to sendNotification.
            if (remoteMessage.getData().size() > 0) {
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("message");
                sendNotification(title , body);
            } else if (remoteMessage.getNotification() != null) {
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                sendNotification(notification.getTitle() , notification.getBody());
            }
        }
    }

    private void sendNotification(String title , String body){
        // 通知のクリック時に処理されるサービスを指定する
        NotificationCompat.Builder channelBuilder;

        //android version Oreo挙動
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is registered on every message. Registering an existing id again creates
            // no duplicate, and Android keeps the user's existing importance and vibration
            // settings for it.
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID ,
                    NOTIFICATION_CHANNEL_NAME ,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(false);
            channel.setVibrationPattern(NOTIFICATION_VIBRATION_PATTERN);
            notificationManager.createNotificationChannel(channel);
            channelBuilder = new NotificationCompat.Builder(PushService.this , NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_push)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setDefaults(
                            NotificationCompat.DEFAULT_SOUND |
                                    NotificationCompat.DEFAULT_VIBRATE );
            Intent activityIntent = new Intent(PushService.this , NotificationService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // notifications; FLAG_IMMUTABLE is required when targeting Android 12 or later.
            PendingIntent pendingService = PendingIntent.getService(PushService.this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            channelBuilder.setContentIntent(pendingService);

            NotificationManager notificationManagerService =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManagerService.notify(NOTIFICATION_ID ,channelBuilder.build());
        } else {
            // Channels do not exist before Android O, so the channel id is left empty and ignored
            // there; priority and visibility keep their defaults in this branch.
            channelBuilder = new NotificationCompat.Builder(PushService.this ,"")
                    .setSmallIcon(R.drawable.icon_push)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setDefaults(
                            NotificationCompat.DEFAULT_SOUND |
                                    NotificationCompat.DEFAULT_VIBRATE);
            Intent activityIntent = new Intent(PushService.this , NotificationService.class);
            PendingIntent pendingService = PendingIntent.getService(PushService.this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            channelBuilder.setContentIntent(pendingService);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID ,channelBuilder.build());
        }
    }
}
