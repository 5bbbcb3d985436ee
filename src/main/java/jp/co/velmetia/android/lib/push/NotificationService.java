/*
 * Runs when the user taps a notification posted by PushService. It brings MapActivity to the front
 * only when the app is judged to be in the background, then stops itself.
 */
package jp.co.velmetia.android.lib.push;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;

public class NotificationService extends Service {

    boolean isBackground;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (activityManager != null) {
            processes = activityManager.getRunningAppProcesses();
        }
        if (null != processes) {
            // Only the first entry of the running process list is inspected; any importance other
            // than foreground or visible counts as background.
            ActivityManager.RunningAppProcessInfo process = processes.get(0);
            isBackground = !(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == process.importance || ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == process.importance);

            if (isBackground) {
                Intent activityIntent = new Intent(NotificationService.this, MapActivity.class);
                // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
                // drops activities above an existing MapActivity.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityIntent);
            }
        }

        stopNotificationService(intent);
        return Service.START_STICKY;
    }

    private void stopNotificationService(Intent intent) {
        // Below Android O the service is stopped through the application context with the
        // delivered intent; from O on it leaves the foreground state and calls stopSelf.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getApplicationContext().stopService(intent);
        } else {
            stopForeground(true);
            stopSelf();
        }
    }
}
