/*
 * Handles the reply to a restore login that issues a uuid. On code 1 the uuid is stored through
 * FileUtil and the app is relaunched from its launcher intent in a cleared task. On -1 a
 * restore-failed popup is shown, and -2001 or -2002 show the app-exit popup. Messages that arrive
 * after the weakly held Activity has been collected are dropped.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;

//uuid 발급는 핸들러
public class RestoreLoginHandler extends CommonHandler {

    private final WeakReference<Activity> mWeakActivity;

    private static final String TAG = "RestoreLoginHandler";

    public RestoreLoginHandler(Activity activity) {
        this.mWeakActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = mWeakActivity.get();
        if (activity != null) {
            switch (msg.what) {
                case -2002:
                case -2001: {
                    LogUtil.d(TAG,"ERR_TYPE_HTTP_ERROR ");
                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);
                    CommonPopupUtil.showAppExitPopup(activity, commonHandler.getEtcErrorMessage(msg.arg1), false);
                    break;
                }
                case 1:
                    // obj must be a String here; a different type throws ClassCastException before
                    // anything is saved.
                    String uuid = (String) msg.obj;

                    LogUtil.d(TAG,"uuid 정상 앱 재기동 : " +uuid);

                    // UUID 내장메모리에 저장
                    FileUtil fileUtil = new FileUtil(mContext);
                    // Saved before the relaunch, so the value is stored before the current task is
                    // cleared.
                    fileUtil.saveUuid(uuid);

                    // 앱 재기동
                    Intent i = ((Activity)mContext).getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage( ((Activity)mContext).getBaseContext().getPackageName() );

                    // NEW_TASK with CLEAR_TASK removes the app's existing activities, so the
                    // launch intent starts a fresh task instead of stacking on this one.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Started from mContext, which must be an Activity because of the casts just
                    // above.
                    mContext.startActivity(i);
                    break;
                case -1:
                    LogUtil.d(TAG, "uuid 비정상 ");
                    // 복원 로그인 실패
                    CommonHandler commonHandler2 = new CommonHandler();
                    commonHandler2.setContext(activity);
                    // No retry or relaunch follows a failure; this popup is the only reaction.
                    CommonPopupUtil.showRestoreLoginFailedPopup(mContext);
                    break;
                default:
                    break;
            }
        }
    }
}
