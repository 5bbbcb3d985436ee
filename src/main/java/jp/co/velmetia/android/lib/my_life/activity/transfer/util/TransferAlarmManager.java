/*
 * Schedules a series of exact wake-up alarms for the stops of a transfer route and shows a
 * notification as each one fires. TransferAlarmManager registers one PendingIntent per stop,
 * numbered from 0 in scheduling order, and serializes the matching records to the private file
 * broadcastDataList.txt. The "callCount" value in the "alarm" preferences tracks how many of those
 * records have already been shown. AlarmReceiver turns each broadcast into a start of
 * AlarmService, which reads the file and either shows the record at callCount and advances it, or
 * re-registers future alarms after a boot. removeAlarm cancels what is left and clears both the
 * file and the preferences, and saveAlarmDataFromReBoot must run after the setAlarm calls because
 * the service learns about alarms only from that file.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.AlarmInfoDialogActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferAlarmActionData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferAlarmData;

/**
 * One instance holds the alarms of one route. alarmNo and alarmActionData start empty with each
 * new instance, so removeAlarm and the boot path rely on the stored file rather than on these
 * fields.
 */
public class TransferAlarmManager {
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TransferAlarmManager.class.getSimpleName());
    private Context context;
    /**
     * Records are kept in the order setAlarm was called. A record's list position equals the
     * PendingIntent request code used for it, and the service later reuses that number as
     * notification id and re-registration code.
     */
    private ArrayList<TransferAlarmActionData> alarmActionData;
    /**
     * Route stops supplied by the caller; setAlarm reads the entry at index and the one after it.
     */
    private ArrayList<TransferAlarmData> totalDataList;
    private AlarmManager alarmManager;
    /**
     * Next PendingIntent request code. It starts at 0 and grows by one per scheduled alarm, so the
     * codes run 0..n-1, matching the loop bounds in removeAlarm and in the boot re-registration.
     */
    private int alarmNo;
    /**
     * AlarmReceiver matches these actions and passes them on to AlarmService as the service intent
     * action.
     */
    private static final String RECEIVE_ALARM_ACTION = "my_life.activity.transfer.v2.SEND_BROAD_CAST";
    private static final String REMOVE_ALL_ALARM_ACTION = "my_life.activity.transfer.v2.REMOVE_ALARM";
    /**
     * The receiver forwards both boot actions to the service as REBOOT_ACTION.
     */
    private static final String REBOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    private static final String QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON";

    /**
     * The list is held by reference, so later changes the caller makes to it are seen by
     * subsequent setAlarm calls.
     */
    public TransferAlarmManager(Context context, ArrayList<TransferAlarmData> totalDataList){
        this.context = context;
        this.totalDataList = totalDataList;
        init();
    }

    private void init() {
        setAlarmManager((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarmActionData = new ArrayList<>();
    }
    /**
     * Registers one exact RTC_WAKEUP alarm at timeInMillis (wall-clock milliseconds) and records
     * it together with the stop at index and the stop after it. Nothing happens if the system
     * AlarmManager was unavailable. The record stays in memory only until saveAlarmDataFromReBoot
     * writes it out. index must lie within totalDataList, otherwise get throws.
     */
    public void setAlarm(long timeInMillis, int index) {
        AlarmManager alMgr = getAlarmManager();
        if (alMgr != null) {
            int len = totalDataList.size();
            Intent alarmIntent = new Intent(RECEIVE_ALARM_ACTION).setClass(context, AlarmReceiver.class);
            TransferAlarmData alarmData = totalDataList.get(index);
            // The last stop has no successor, so it is paired with itself: with 3 stops, index 2
            // gives index + 1 = 3 >= len, so len - 1 = 2 is used.
            TransferAlarmData nextAlarmData = totalDataList.get(index + 1 >= len ? len - 1 : index + 1);
            // Every alarm uses the same action and receiver class and differs only by request code
            // alarmNo, so the firing broadcast does not say which stop it is for; the service
            // works that out from callCount. FLAG_CANCEL_CURRENT replaces any earlier
            // PendingIntent with the same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmNo, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            // From API 23 the AllowWhileIdle variant lets the alarm fire during Doze; older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= 23) {
                alMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alMgr.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
            TransferAlarmActionData transferAlarmActionData = new TransferAlarmActionData(timeInMillis, index, alarmData, nextAlarmData);
            // Adding the record and bumping alarmNo in the same step keeps each list position
            // equal to the request code just used.
            alarmActionData.add(transferAlarmActionData);
            alarmNo++;
            DLog.d(LOG_TAG, "알람 설정 완료 - " + new Date(timeInMillis));
        }
    }

    /**
     * Overwrites broadcastDataList.txt with the alarms scheduled by this instance, using Java
     * serialization, so TransferAlarmActionData must be serializable. It then resets callCount to
     * 0. When no alarm was set, nothing happens and any older file stays in place. Failures are
     * only logged, and in that case callCount is not reset.
     */
    public void saveAlarmDataFromReBoot() {
        if(alarmActionData.size() > 0) {
            File file = new File(context.getFilesDir(), "broadcastDataList.txt");
            // The previous file is removed first, so records from an earlier route never mix with
            // the new ones.
            if (file.exists()) {
                context.deleteFile("broadcastDataList.txt");
            }
            try {
                SharedPreferences shared = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();

                FileOutputStream fos = context.openFileOutput("broadcastDataList.txt", 0);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(alarmActionData);
                os.close();
                fos.close();

                // callCount 0 means no alarm of the new list has fired yet; the service reads it
                // to pick which record to show on the next broadcast.
                editor.putInt("callCount", 0);
                editor.apply();
                if (file.exists()) {
                    DLog.d(LOG_TAG, "파일 저장 완료");
                }
            } catch (Exception e) {
                DLog.d(LOG_TAG, "[saveAlarmDataFromReBoot] " + e);
            }
        }
    }
    /**
     * Cancels every stored alarm that has not fired yet, clears the notifications posted for all
     * of them, stops a running AlarmService, and then wipes the "alarm" preferences and the file.
     * With no file, or an empty or unreadable one, getCurrentAlarmCount returns -1 and only the
     * cleanup at the end runs.
     */
    public void removeAlarm() {
        AlarmManager alMgr = getAlarmManager();
        if (alMgr != null) {
            Intent alarmIntent = new Intent(RECEIVE_ALARM_ACTION).setClass(context, AlarmReceiver.class);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            SharedPreferences sharedPreferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored, so every stored alarm then counts as pending
            // and gets cancelled.
            int count = sharedPreferences.getInt("callCount", 0);
            int alarmCount = getCurrentAlarmCount();

            if (alarmCount > 0) {
                if (notificationManager != null) {
                    // Alarms below callCount have already fired, so only codes from callCount
                    // upward are cancelled, while notifications, whose ids use the same numbers,
                    // are cleared for all. Example: 4 stored and callCount 1 means alarms 1, 2 and
                    // 3 are cancelled and notifications 0..3 are cleared.
                    for(int i=0; i<alarmCount; i++) {
                        if( i >= count){
                            // AlarmManager.cancel matches a PendingIntent with the same action,
                            // receiver class and request code, so i must equal the alarmNo that
                            // setAlarm used.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                            getAlarmManager().cancel(pendingIntent);
                        }
                        notificationManager.cancel(i);
                    }
                } else {
                    for(int i=count; i<alarmCount; i++) {
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                        getAlarmManager().cancel(pendingIntent);
                    }
                }
                DLog.d(LOG_TAG, (alarmCount - count) + "개 알람 제거 완료");
                // Sends REMOVE_ALL_ALARM_ACTION through AlarmReceiver, which starts AlarmService
                // only for it to stop at once.
                removeAllAlarmOnService();
            }
            File phoneFile = new File(context.getFilesDir(), "broadcastDataList.txt");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // clear drops every key in the "alarm" preferences, not only callCount.
            editor.clear();
            editor.apply();
            if (phoneFile.exists()) {
                context.deleteFile("broadcastDataList.txt");
                DLog.d(LOG_TAG, "내부 파일 제거 완료");
            }
        }
    }

    private void removeAllAlarmOnService() {
        Intent alarmIntent = new Intent(REMOVE_ALL_ALARM_ACTION).setClass(context, AlarmReceiver.class);
        context.sendBroadcast(alarmIntent);
    }
    public AlarmManager getAlarmManager() {
        return alarmManager;
    }
    public void setAlarmManager(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    /**
     * Returns the number of records in the stored file, or -1 when the file is absent, holds null
     * or an empty list, or fails to read; the log line is written on each of those paths. The file
     * is expected to hold a serialized ArrayList as written by saveAlarmDataFromReBoot.
     */
    public int getCurrentAlarmCount() {
        File file = new File(context.getFilesDir(), "broadcastDataList.txt");
        if(file.exists()) {
            try {
                FileInputStream fis = context.openFileInput("broadcastDataList.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                ArrayList<TransferAlarmActionData> actionData = (ArrayList<TransferAlarmActionData>) is.readObject();
                is.close();
                fis.close();

                if(actionData != null) {
                    int totalCount = actionData.size();
                    if(totalCount > 0) {
                        return totalCount;
                    }
                }
            } catch (Exception e) {
                DLog.d(LOG_TAG, "[getCurrentAlarmCount] " + e);
            }
        }
        DLog.d(LOG_TAG, "삭제할 알람 파일이 없습니다.");
        return -1;
    }

    /**
     * Registers an AlarmReceiver at runtime for all four actions while the activity is started and
     * removes it in onStop, so each registerReceiver is paired with one unregisterReceiver. As a
     * non-static inner class it needs an enclosing TransferAlarmManager instance.
     */
    public class MyActivity extends AppCompatActivity {
        private AlarmReceiver alarmReceiver;

        @Override
        protected void onStart() {
            super.onStart();

            // BroadcastReceiver 초기화 및 등록
            alarmReceiver = new AlarmReceiver();
            IntentFilter filter = new IntentFilter(RECEIVE_ALARM_ACTION);
            filter.addAction(REMOVE_ALL_ALARM_ACTION);
            filter.addAction(REBOOT_ACTION);
            filter.addAction(QUICKBOOT_POWERON);

            registerReceiver(alarmReceiver, filter);
        }

        @Override
        protected void onStop() {
            // This balances the registration made in onStart; unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            super.onStop();
            // BroadcastReceiver 해제
            unregisterReceiver(alarmReceiver);
        }
    }

    /**
     * Forwards each recognised broadcast to AlarmService with a matching action and ignores any
     * other action. Because it is static, the system can create it without an enclosing instance.
     */
    public static class AlarmReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent alarmService = new Intent(context, AlarmService.class);
            String action = intent.getAction();
            if (RECEIVE_ALARM_ACTION.equals(action)) {
                alarmService.setAction(RECEIVE_ALARM_ACTION);
                startService(context, alarmService);
            } else if (REMOVE_ALL_ALARM_ACTION.equals(action)) {
                alarmService.setAction(REMOVE_ALL_ALARM_ACTION);
                startService(context, alarmService);
            } else if (REBOOT_ACTION.equals(action) || QUICKBOOT_POWERON.equals(action)) {
                // Both boot actions become REBOOT_ACTION, so the service handles only one boot
                // action.
                alarmService.setAction(REBOOT_ACTION);
                startService(context, alarmService);
            }
        }

        /**
         * From API 26 a service started from the background must run in the foreground, so
         * startForegroundService is used there. AlarmService calls startForeground in onCreate to
         * meet that requirement.
         */
        private void startService(Context context, Intent alarmService) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(alarmService);
            } else {
                context.startForegroundService(alarmService);
            }
        }
    }

    /**
     * Runs one command per broadcast and stops itself afterwards. State carried between commands
     * lives in broadcastDataList.txt and the callCount preference, not in fields.
     */
    public static class AlarmService extends Service {
        final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", AlarmService.class.getSimpleName());
        final String fileName = "broadcastDataList.txt";
        private NotificationManager notificationmanager;
        /**
         * The foreground notification and the alarm notifications use the same channel name and
         * id, so all of them appear under one channel.
         */
        final String TRANSFER_ALARM_CHANNEL_NAME = "乗り換えアラームサービス";
        final String TRANSFER_ALARM_CHANNEL_ID = "transfer_alarm_service_id";
        /**
         * Fixed id for the foreground notification, kept apart from the alarm notifications, which
         * use the record position as id.
         */
        final int FOREGROUND_NOTIFICATION_ID = 5498211;
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Formats a stop time as hours and minutes on a 24-hour clock for the notification body.
         */
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.JAPANESE);
        @Override
        public void onCreate() {
            // Going to the foreground before anything else meets the startForegroundService
            // requirement, which the system enforces within a short time after the start.
            initializeForegroundService();
            super.onCreate();
        }

        /**
         * Runs only on API 26 and above. It creates the channel and starts a foreground
         * notification that opens MapActivity when tapped. If the NotificationManager is null,
         * startForeground is not called.
         */
        private void initializeForegroundService() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, MapActivity.class),
                        PendingIntent.FLAG_MUTABLE);
                NotificationChannel channel = new NotificationChannel(TRANSFER_ALARM_CHANNEL_ID, TRANSFER_ALARM_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                    NotificationCompat.Builder b = new NotificationCompat.Builder(this, TRANSFER_ALARM_CHANNEL_ID);
                    b.setSmallIcon(R.drawable.icon_push)
                            .setContentIntent(pendingIntent);
                    startForeground(FOREGROUND_NOTIFICATION_ID, b.build());
                }
            }
        }
        /**
         * Dispatches on the intent action. RECEIVE shows the next stored alarm, REMOVE stops the
         * service, and REBOOT registers again the alarms that are still in the future. A null
         * intent, as in a sticky restart, goes straight to stopping. Paths that do not return
         * early end with stopAlarmService and START_STICKY.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            ArrayList<TransferAlarmActionData> transferAlarmActionDataList = null;
            if(intent != null) {
                SharedPreferences sharedPreferences = getSharedPreferences("alarm", Context.MODE_PRIVATE);
                File file = new File(getApplicationContext().getFilesDir(), "broadcastDataList.txt");
                String action = intent.getAction();
                if(RECEIVE_ALARM_ACTION.equals(action)) {
                    if(file.exists()) {
                        try {
                            FileInputStream fis = openFileInput(fileName);
                            ObjectInputStream is = new ObjectInputStream(fis);
                            transferAlarmActionDataList = (ArrayList<TransferAlarmActionData>) is.readObject();
                            is.close();
                            fis.close();

                            // An empty or null list returns here without stopping the service.
                            if(transferAlarmActionDataList == null || transferAlarmActionDataList.size() < 1) {
                                DLog.d(LOG_TAG, "파일에 저장된 데이터가 없습니다.");
                                return START_STICKY;
                            }

                            // -1 marks a missing callCount, for example after the preferences were
                            // cleared; getCurrentCallCount then derives it from the clock.
                            int count = sharedPreferences.getInt("callCount", -1);
                            int currentAlarmCount = getCurrentCallCount(count, false, transferAlarmActionDataList);
                            int totalSize = transferAlarmActionDataList.size();

                            // The record is chosen by position alone: each broadcast shows record
                            // callCount, so records are taken to fire in list order. Example: with
                            // 3 records and callCount 1, record 1 is shown and callCount becomes
                            // 2.
                            TransferAlarmActionData alarmData = transferAlarmActionDataList.get(currentAlarmCount);
                            alarmOn(alarmData, currentAlarmCount, false);
                            DLog.d(LOG_TAG, "남은 알람 수 : " + (totalSize - currentAlarmCount - 1));

                            ++currentAlarmCount;

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Once the last record has been shown (the count reaches size), the
                            // file and all "alarm" preferences are removed and the service stops
                            // with START_NOT_STICKY, leaving nothing to act on.
                            if (currentAlarmCount == totalSize) {
                                if (file.exists()) {
                                    getApplicationContext().deleteFile("broadcastDataList.txt");
                                    DLog.d(LOG_TAG, "내부 파일 제거 완료");
                                }
                                editor.clear();
                                editor.apply();
                                stopAlarmService(intent);
                                return START_NOT_STICKY;
                            }
                            // Otherwise the advanced count is stored for the next broadcast; apply
                            // writes it to disk asynchronously.
                            editor.putInt("callCount", currentAlarmCount);
                            editor.apply();
                        } catch (Exception e) {
                            DLog.d(LOG_TAG, "[RECEIVE_ALARM_ACTION] " + e);
                        }
                    } else {
                        DLog.d(LOG_TAG, "저장된 알람 파일이 없습니다.");
                    }
                } else if (REMOVE_ALL_ALARM_ACTION.equals(action)) {
                    // Sent by removeAlarm after it has already cancelled the alarms, so the
                    // service only needs to stop.
                    stopAlarmService(intent);
                    return START_NOT_STICKY;
                } else if (REBOOT_ACTION.equals(action) || QUICKBOOT_POWERON.equals(action)) {
                    if(file.exists()) {
                        try {
                            DLog.d(LOG_TAG, "알람 데이터 가져오는 중...");
                            FileInputStream fis = openFileInput(fileName);
                            ObjectInputStream is = new ObjectInputStream(fis);
                            transferAlarmActionDataList = (ArrayList<TransferAlarmActionData>) is.readObject();
                            is.close();
                            fis.close();


                            if(transferAlarmActionDataList != null && transferAlarmActionDataList.size() > 0) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                long now = Calendar.getInstance().getTimeInMillis();
                                int index = 0;
                                int passedCount = 0;
                                int count = sharedPreferences.getInt("callCount", -1);
                                // A stored callCount is returned unchanged. Only a missing one is
                                // recomputed, using the boot rule that counts a record due in the
                                // current minute as passed.
                                int currentAlarmCount = getCurrentCallCount(count, true, transferAlarmActionDataList);
                                for (TransferAlarmActionData transferAlarmActionData : transferAlarmActionDataList) {
                                    // Request code index is the record's list position, the same
                                    // code setAlarm used, so removeAlarm can still cancel the
                                    // alarm after the reboot.
                                    Intent alarmIntent = new Intent(RECEIVE_ALARM_ACTION).setClass(getApplicationContext(), AlarmReceiver.class);
                                    PendingIntent pendingIntent = null;
                                    AlarmManager alMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                    if (alMgr != null) {
                                        long time = transferAlarmActionData.getSettingTime();
                                        // Alarms registered with AlarmManager are cleared on
                                        // reboot, so each record still in the future is registered
                                        // again at its stored time.
                                        if (now < time) {
                                            // 시간이 지나지 않았다면 단말기가 재부팅 된 이후 새로 다시 지정한다.
                                            pendingIntent = PendingIntent.getBroadcast(
                                                    getApplicationContext(), index, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                alMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                                            } else {
                                                alMgr.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                                            }
                                            DLog.d(LOG_TAG, "디바이스 재시작으로 재설정 - " + new Date(time));
                                        } else {
                                            // 부팅되었을 때 시간이 지난 것들은 사용자에게 보여주지 않는다.
                                            if (currentAlarmCount == -1) {
                                                DLog.d(LOG_TAG, "비정상 종료로 지난 알람을 표시하지 않습니다.");
                                            } else if (currentAlarmCount <= index) {
                                                DLog.d(LOG_TAG, "ㄴ장치가 꺼져 있는 동안 알람이 울렸습니다. - " + new Date(time));
                                            } else {
                                                DLog.d(LOG_TAG, "장치가 꺼지기 전에 이미 울렸습니다. - " + new Date(time));
                                            }
                                            // Records that are already past are never shown after
                                            // boot; they are only counted.
                                            ++passedCount;
                                        }
                                    } else {
                                        DLog.d(LOG_TAG, "디바이스 재시작 후 알람매니저를 불러오는데 오류가 발생했습니다.");
                                    }
                                    ++index;
                                }
                                // callCount becomes the number of past records, so the next
                                // broadcast shows the first future record, provided past records
                                // come before future ones in the list. Example: records at 9:00,
                                // 9:30 and 10:00 with a boot at 9:45 means 10:00 is registered
                                // again and callCount is 2.
                                editor.putInt("callCount", passedCount);
                                editor.apply();
                            }
                        } catch (Exception e) {
                            DLog.d(LOG_TAG, "[REBOOT_ACTION] " + e);
                        }
                    } else {
                        DLog.d(LOG_TAG, "읽을 파일 없음");
                    }
                }
            }
            // Reached after RECEIVE or REBOOT work that did not return early, and for a null
            // intent.
            stopAlarmService(intent);
            return START_STICKY;
        }

        /**
         * Builds a title and body from the record and posts a notification with id index, then
         * vibrates. For a live alarm it also shows a pop-up or takes a short wake lock, and
         * unticks the stop's entry in the stored checkbox map. Nothing happens when either stop of
         * the record is null.
         */
        private void alarmOn(TransferAlarmActionData transferAlarmActionData, int index, boolean isReBoot) {
            TransferAlarmData nextAlarmData = transferAlarmActionData.getNextAlarmData();
            TransferAlarmData alarmData = transferAlarmActionData.getAlarmData();

            // getIndex is the stop's position in the route passed to setAlarm. 0, the first stop,
            // selects departure wording, and any other value selects arrival wording.
            int callCount = transferAlarmActionData.getIndex();

            if(alarmData != null && nextAlarmData != null) {
                StringBuilder tickertext = new StringBuilder();
                StringBuilder stringBuilder = new StringBuilder();

                // A line name equal to the walk resource string marks a walking leg, which uses
                // the walk texts instead of a line name.
                if(getApplicationContext().getResources().getString(R.string.ranger_navi_total_walk).equals(alarmData.getLineName())) {
                    if(callCount == 0) {
                        // The departure body is the station, "から", the time such as 08:15, and
                        // then the departure text.
                        stringBuilder.append(alarmData.getStationNames()).append("から").append(simpleDateFormat.format(alarmData.getDate())).append(getApplicationContext().getResources().getString(R.string.walk_alarm_content_departure));
                        tickertext.append(getApplicationContext().getResources().getString(R.string.walk_alarm_title_departure));

                        DLog.d(LOG_TAG, (index + 1) + ") 출발역 : " + alarmData.getStationNames() + " , 도보 이동");
                    } else {
                        stringBuilder.append(alarmData.getStationNames()).append("に").append(simpleDateFormat.format(alarmData.getDate())).append(getApplicationContext().getResources().getString(R.string.walk_alarm_content_arrival));
                        tickertext.append(getApplicationContext().getResources().getString(R.string.walk_alarm_title_arrival));
                        DLog.d(LOG_TAG, (index + 1) + ") 도착역 : " + alarmData.getStationNames() + " , 도보 이동");
                    }
                } else {
                    // For a train leg the body starts with the line name, "が" and the time,
                    // followed by departure or arrival text depending on callCount.
                    stringBuilder.append(alarmData.getLineName()).append("が").append(simpleDateFormat.format(alarmData.getDate()));

                    if(callCount == 0) {
                        stringBuilder.append(getApplicationContext().getResources().getString(R.string.departureAlarmContent));
                    } else {
                        stringBuilder.append(getApplicationContext().getResources().getString(R.string.arrivalAlarmContent));
                    }

                    // The departure title joins this stop and the next one with ▶; the arrival
                    // title is the stop name followed by the alighting text.
                    if(callCount == 0) {
                        tickertext.append(alarmData.getStationNames()).append("▶").append(nextAlarmData.getStationNames());
                        DLog.d(LOG_TAG, (index + 1) + ") 출발역 : " + alarmData.getStationNames() + " , 도착역 : " + nextAlarmData.getStationNames() + " , 노선명 : " + alarmData.getLineName());
                    } else {
                        tickertext.append(alarmData.getStationNames()).append(getApplicationContext().getResources().getString(R.string.alightNotification));
                        DLog.d(LOG_TAG, (index + 1) + ") 도착역 : " + alarmData.getStationNames() + " , 노선명 : " + alarmData.getLineName());
                    }
                }

                Intent intent = new Intent(getApplicationContext(), MapActivity.class);

                // Using request code index keeps each record's PendingIntent separate, so
                // FLAG_CANCEL_CURRENT does not replace another record's tap action.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), index, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                notificationmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationmanager != null) {
                    // API 26 and above need a channel before posting; creating a channel again
                    // with the same id still leaves a single channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(TRANSFER_ALARM_CHANNEL_ID, TRANSFER_ALARM_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                        notificationmanager.createNotificationChannel(channel);
                        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, TRANSFER_ALARM_CHANNEL_ID);
                        notifyBuilder.setSmallIcon(R.drawable.icon_push)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(tickertext.toString())
                                .setContentText(stringBuilder.toString())
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        // Notification id index equals the record position, which is the id
                        // removeAlarm clears with notificationManager.cancel(i).
                        notificationmanager.notify(index, notifyBuilder.build());
                    } else {
                        // Below API 26 the framework builder is used with BigTextStyle so that a
                        // long body can expand.
                        Notification.Builder builder = new Notification.Builder(getApplicationContext());
                        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
                        bigTextStyle.bigText(stringBuilder.toString());
                        builder.setSmallIcon(R.drawable.icon_push)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(tickertext.toString())
                                .setContentText(stringBuilder.toString())
                                .setContentIntent(pendingIntent)
                                .setStyle(bigTextStyle)
                                .setAutoCancel(true);
                        bigTextStyle.bigText(stringBuilder.toString());
                        notificationmanager.notify(index, builder.build());
                    }
                }

                // Vibrates for 1000 milliseconds, that is one second.
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                if(vibrator != null) {
                    vibrator.vibrate(1000);
                }

                // The only call shown passes false, so this block runs for every alarm shown.
                if(!isReBoot) {
                    PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    if(powerManager != null) {
                        // The pop-up activity opens only when this app is in front and the screen
                        // is interactive. Otherwise a partial wake lock keeps the CPU running for
                        // 3000 ms, and the timeout releases it.
                        if (isAppRunning(getApplicationContext()) && powerManager.isInteractive()) {
                            requestAlarmPopUp(tickertext.toString(), stringBuilder.toString());
                        } else {
                            PowerManager.WakeLock fullWakeLock;
                            fullWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCarNavi:Screen Awake Notification");
                            fullWakeLock.acquire(3000);
                        }
                    }

                    // The checkbox map is stored as JSON in "MySharedPreferences". The entry keyed
                    // by the stop's route position is set to false once its alarm has fired. Keys
                    // that are not in the map are not added, and a missing map is skipped.
                    HashMap<Integer, Boolean> alarmCheckBoxMap = loadHashMapFromPreferences(getApplicationContext(), "alarmCheckBoxMapKey");
                    if(alarmCheckBoxMap != null) {
                        if (alarmCheckBoxMap.containsKey(callCount)) {
                            alarmCheckBoxMap.put(callCount, false);
                            saveHashMapToPreferences(getApplicationContext(), "alarmCheckBoxMapKey", alarmCheckBoxMap);
                        }
                    }
                }
            }
        }

        /**
         * Serializes the map to JSON with Gson and stores it under key; Gson writes the Integer
         * keys as JSON strings.
         */
        private void saveHashMapToPreferences(Context context, String key, HashMap<Integer, Boolean> hashMap) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            Gson gson = new Gson();
            String jsonString = gson.toJson(hashMap);

            editor.putString(key, jsonString);
            editor.apply();
        }

        /**
         * Returns null when nothing is stored under key. The TypeToken makes Gson read the keys
         * back as Integer, so lookups by int match the saved map.
         */
        public static HashMap<Integer, Boolean> loadHashMapFromPreferences(Context context, String key) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString(key, null);

            if (jsonString == null) {
                return null;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Integer, Boolean>>() {}.getType();
            HashMap<Integer, Boolean> hashMap = gson.fromJson(jsonString, type);

            return hashMap;
        }

        /**
         * Returns count unchanged unless it is -1. In that case it counts the leading records
         * whose time lies before the current minute. The live path stops at the first record due
         * in or after this minute, so that record is the one shown. The boot path also counts a
         * record due exactly at the start of the minute as passed. Example: at 10:05:30 with
         * records at 10:00, 10:05 and 10:10, the live path gives 1 and the boot path gives 2.
         */
        private int getCurrentCallCount(int count, boolean isReBoot, ArrayList<TransferAlarmActionData> mList) {
            if(count == -1) {
                Calendar calendar = Calendar.getInstance();
                // Seconds and milliseconds are zeroed so that the comparison works on whole
                // minutes.
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                long timeInMillis = calendar.getTimeInMillis();

                count = 0;
                int mCount = mList.size();

                for(int i = 0; i < mCount; ++i) {
                    long compare = (mList.get(i).getSettingTime() - timeInMillis);
                    if(isReBoot ? compare > 0 : compare >= 0) {
                        break;
                    }
                    ++count;
                }
                DLog.d(LOG_TAG, "SharedPreferences Default. 서비스 호출 수 계산: " + count);
            }
            return count;
        }

        /**
         * Opens the alarm dialog with title and content passed as extras. FLAG_ACTIVITY_NEW_TASK
         * is required to start an activity from a service context.
         */
        private void requestAlarmPopUp(String title, String content) {
            Intent intent = new Intent(getApplicationContext(), AlarmInfoDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("content", content);
            intent.putExtra("title", title);
            getApplicationContext().startActivity(intent);
        }

        /**
         * Below API 26 the service is stopped through stopService with the received intent. From
         * API 26 it first removes its foreground notification and then calls stopSelf.
         */
        private void stopAlarmService(Intent intent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getApplicationContext().stopService(intent);
            } else {
                stopForeground(true);
                stopSelf();
            }

        }
        /**
         * Looks only at the first process returned by ActivityManager and returns true when its
         * importance is foreground or visible. A null manager or a null list gives false.
         */
        public boolean isAppRunning(final Context context) {

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = (mActivityManager == null) ? null : mActivityManager.getRunningAppProcesses();

            if (runningProcesses != null) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningProcesses.get(0);
                if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == runningAppProcessInfo.importance
                        || ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == runningAppProcessInfo.importance) {
                    return true;
                }
            }
            return false;
        }
    }
}
