/*
 * Application message handler. Resume and pause messages always update mIsActivityPause, even when
 * no context is set. Every other message is dropped while mContext is null. Known error codes
 * close the shared progress dialog where needed and show a search or route error popup.
 */
package jp.co.velmetia.android.lib.my_life.common;

import android.os.Message;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * アプリ内ハンドラ
 *
 */
public class LifeRangerHandler extends CommonHandler {

    /** ログタグ */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
            LifeRangerHandler.class.getSimpleName());

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message message) {
        if(message.what == CommonWhat.ACTIVITY_RESUME.getValue()) {
            mIsActivityPause = false;
            return;
        }
        else if(message.what == CommonWhat.ACTIVITY_PAUSE.getValue()) {
            mIsActivityPause = true;
            return;
        }
        // Checked only after the lifecycle cases, so pause and resume are still tracked without a
        // context.
        if (mContext == null) {
            return;
        }
        // The two MsgWhat cases match message.what against the enum ordinal, but pass getValue()
        // to the popup together with arg2. The ERR_MSG_ROUTE case passes arg1 as the error type
        // and does not close the progress dialog.
        if (message.what == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal()) {
            // HTTP通信エラー
            jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog.dismissProgressDialog();
            showSearchErrorPopup(MsgWhat.ERR_TYPE_HTTP_ERROR.getValue(), message.arg2);
        } else if (message.what == MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal()) {
            // 経路探索結果 エラー
            jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog.dismissProgressDialog();
            showRouteErrorPopup(MsgWhat.ERR_MSG_ROUTE_TRANSFER.getValue(), message.arg2);
        } else if (message.what == CommonWhat.ERR_MSG_ROUTE.getValue()) {
            // NG系エラー
            showRouteErrorPopup(message.arg1, message.arg2);
        }
    }
}
