/*
 * Runs the start-up server exchange on a background thread: it first requests a pop-up notice, and
 * only if no notice is shown does it send the login request for the stored UUID. Results go back
 * through mHandler. Login response bytes arrive as message what 1 with the bytes in obj, HTTP
 * failures arrive as what -2001 with the response code in arg1, and the notice dialog is posted as
 * a Runnable to the handler's thread. A shown notice ends the app on OK or Back, so login never
 * runs in that case.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.thread;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.LoginProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.PopUpProtocol;

/**
 * ログインを行うスレッド.
 */
public class LoginThread extends Thread {

    private final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", LoginThread.class.getSimpleName());
    private Activity mActivity;
    private Handler mHandler;
    private String mUuid;

    /**
     * The handler receives every result message and the dialog Runnable, so its looper's thread is
     * where the dialog is built and shown.
     */
    public LoginThread(Activity activity, Handler handler, String uuid) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mUuid = uuid;
    }

    @Override
    public void run() {

        // Stays false if popUp throws while decoding the title or URL, so an undecodable notice
        // falls through to login.
        boolean hasAlert = false;
        PopUpProtocol popUpProtocol = null;
        try {
            popUpProtocol = new PopUpProtocol();
            hasAlert = popUp(popUpProtocol);
        } catch (UnsupportedEncodingException e) {
        }
        // An HTTP error from the pop-up request does not block login, because popUp returns false
        // in that case too.
        if (!hasAlert) {
            LoginProtocol loginProtocol = new LoginProtocol(mActivity, mUuid);
            // With notifyError false, an empty login response sends nothing to the handler.
            login(loginProtocol, false);
        }
    }

    /**
     * ログイン要求処理.
     *
     * @param protocol    ログインプロトコル.
     * @param notifyError 応答データが無い場合にエラーを通知するか否か.
     * @return リクエスト結果.
     */
    private boolean login(LoginProtocol protocol, boolean notifyError) {
        HttpRequestManager requestManager = new HttpRequestManager(protocol, false);
        byte[] data = requestManager.getRequestData();

        if (data != null && data.length > 0) {
            // obtainMessage(what, obj) sets what 1 and passes the raw response bytes as obj for
            // the handler to parse.
            Message message = mHandler.obtainMessage(1, data);
            message.sendToTarget();

        } else {
            // Returning false here means no message was sent for this request.
            if (!notifyError) {
                return false;
            }
            // The error message carries the HTTP status in arg1 so the handler can tell failure
            // kinds apart.
            int responseCode = requestManager.getResponseCode();
            Message message = mHandler.obtainMessage();
            message.what = -2001;
            message.arg1 = responseCode;
            mHandler.sendMessage(message);
        }
        // True means exactly one message, either data or error, was sent to the handler.
        return true;
    }

    /**
     * ポップアップ処理.
     *
     * @param protocol ポップアッププロトコル.
     * @return ポップアップを表示したか否か.
     * @throws UnsupportedEncodingException
     */
    private boolean popUp(PopUpProtocol protocol) throws UnsupportedEncodingException {
        final HttpRequestManager requestManager = new HttpRequestManager(protocol, false);
        byte[] data = requestManager.getRequestData();

        boolean hasAlert = false;
        if (data != null && data.length > 0) {
            // Only a first byte of exactly 1 means a notice; any other value returns false without
            // reading further.
            if (data[0] == 1) {
                hasAlert = true;
            }
            if (hasAlert) {
                // Payload layout is flag byte, 2-byte title length, title bytes in SJIS, 2-byte
                // URL length, then URL bytes. For title length 5, the title is bytes 3 to 7, the
                // URL length sits at 8 and 9, and the URL starts at 10.
                int index = 0;
                index = index + 1;
                short titleLength = HttpUtil.byteArrayToShort(data, index);
                index = index + 2;
                final String title = new String(data, index, titleLength, "SJIS");
                index = index + titleLength;
                short urlLength = HttpUtil.byteArrayToShort(data, index);
                index = index + 2;
                final String url = new String(data, index, urlLength, "SJIS");

                // Title and URL are decoded here on the worker thread and captured as finals, so
                // the posted Runnable only builds views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(mActivity);
                        alertCustomDialog.setTitle(title);
                        alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                        alertCustomDialog.addContentView(R.layout.dialog_content_type3);
                        alertCustomDialog.setContentWebViewURL(url);
                        alertCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_BACK:
                                            // Activity終了
                                            alertCustomDialog.dismiss();
                                            // Back closes the dialog, finishes every activity in
                                            // the task, then ends the process.
                                            ActivityCompat.finishAffinity(mActivity);
                                            System.exit(0);
                                    }
                                }
                                // Returns false for every key, so other keys keep their default
                                // dialog handling.
                                return false;
                            }
                        });
                        alertCustomDialog.addPositiveButton(Gravity.NO_GRAVITY, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Activity終了
                                alertCustomDialog.dismiss();
                                ActivityCompat.finishAffinity(mActivity);
                                System.exit(0);
                            }
                        });
                        alertCustomDialog.show();
                    }
                });
            }
        } else {
            // An empty pop-up reply with HTTP 200 sends nothing, and any other code sends -2001.
            // Both return false, so login still follows.
            int responseCode = requestManager.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Message message = mHandler.obtainMessage();
                message.what = -2001;
                message.arg1 = requestManager.getResponseCode();
                mHandler.sendMessage(message);
            }
        }
        return hasAlert;
    }
}
