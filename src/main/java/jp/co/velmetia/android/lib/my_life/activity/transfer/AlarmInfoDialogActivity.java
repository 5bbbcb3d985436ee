/*
 * Shows an alarm message as a dialog over an otherwise empty activity. onCreate reads the "title"
 * and "content" string extras from the launching intent, builds an AlertCustomDialog with them and
 * shows it. The dialog is kept in a field so that the OK button, the back-key listener and onPause
 * can each dismiss it and then finish the activity. This ties the dialog's lifetime to the
 * activity's.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;

/**
 *
 * アラーム情報ダイアログ
 *
 */
public class AlarmInfoDialogActivity extends Activity {

    /**
     * Evaluates to "[ Debug_AlarmInfoDialogActivity ] " and prefixes the debug log line written in
     * onCreate.
     */
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "AlarmInfoDialogActivity");
    private AlertCustomDialog alarmInfoDialog;
    private final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the key-up half of a back press, so one press dismisses and finishes
            // once. Returning false leaves the event unconsumed.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                finishAlarmInfoDialog();
            }
            return false;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields null, which TextView.setText shows as empty text.
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        // 表示中のダイアログを閉じる
        AlertCustomDialog dialog = getAlarmInfoDialog();
        // Dismisses a dialog this instance already holds before the field is replaced, so at most
        // one alarm dialog from it stays open.
        if (dialog != null) {
            dialog.dismiss();
        }
        DLog.d(LOG_TAG, "팝업 알림 시작");
        dialog = new AlertCustomDialog(this);
        setAlarmInfoDialog(dialog);
        dialog.setTitle(getResources().getString(R.string.alarmInfo));
        dialog.setTitleSymbol(R.drawable.popup_icon_home);
        dialog.addContentView(R.layout.dialog_alarm_info_expend);
        dialog.setOnKeyListener(onKeyListener);
        TextView txtTransferCandidate = (TextView) dialog.findViewById(R.id.alarm_info_content);
        TextView titleOfAlarm = (TextView) dialog.findViewById(R.id.alarm_info_title);
        txtTransferCandidate.setText(content);
        titleOfAlarm.setText(title);
        dialog.addPositiveButton(1,
                R.drawable.popup_bottom_btn_sel,
                getResources().getString(R.string.ok_non_eng),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the dialog through the field, which setAlarmInfoDialog filled
                        // before show was called.
                        getAlarmInfoDialog().dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onPause() {
        // Any pause, such as another activity coming forward, dismisses the dialog and ends the
        // activity, so it never resumes with the alarm still shown.
        super.onPause();
        if (getAlarmInfoDialog() != null) {
            getAlarmInfoDialog().dismiss();
        }
        finish();
    }

    private void finishAlarmInfoDialog() {
        if (getAlarmInfoDialog() != null) {
            getAlarmInfoDialog().dismiss();
        }
        finish();
    }

    public AlertCustomDialog getAlarmInfoDialog() {
        return alarmInfoDialog;
    }

    public void setAlarmInfoDialog(AlertCustomDialog alarmInfoDialog) {
        this.alarmInfoDialog = alarmInfoDialog;
    }
}
