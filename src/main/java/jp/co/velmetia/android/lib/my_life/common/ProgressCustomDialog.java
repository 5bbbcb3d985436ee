/*
 * Full-screen transparent progress dialog with a cancel button. A caller registers its running
 * task with setObject. Cancelling, by the button or by the Back key, then calls cancel(true) on
 * that task if it is one of eight known task types. dismiss only takes effect while the dialog is
 * attached to a window, so calls made before show or after detach do nothing.
 */
package jp.co.velmetia.android.lib.my_life.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.task.MappleSearchAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.manager.task.HttpRequestAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.manager.task.WalkRouteAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;

/**
 * プログレスカスタムダイアログです。
 *
 */
public class ProgressCustomDialog extends Dialog
        implements DialogInterface.OnCancelListener {

    /** ログタグ */
    final String LOG_TAG = "ProgressCustomDialog";

    /**
     * Task to stop on cancel. When it is null, or of a type not listed in onCancel, cancelling
     * only closes the dialog.
     */
    Object  object;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow. dismiss depends on it.
     */
    private boolean isAttached = false;
    /**
     *
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ProgressCustomDialog(Context context) {
        super(context);
        // A touch outside does not close the dialog. Back can still cancel it, because cancelable
        // keeps its default of true.
        setCanceledOnTouchOutside(false);
        // Has to come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_form);
        // 通信中アニメーション部分を除き、ダイアログの背景を完全に透過させる。
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Makes this class receive cancel events, so both the Back key and the button reach
        // onCancel.
        setOnCancelListener(this);
        Button cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // cancel() fires onCancel, which stops the task, and then dismisses through the
                // overridden dismiss.
                cancel();
            }
        });

    }

    /**
     * AsyncTaskを設定します。
     *
     * @param object AsyncTask
     */
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.object != null) {
            // The first matching instanceof branch wins. cancel(true) also interrupts the task's
            // worker thread if it is running.
            if(this.object instanceof STAsyncTask) {
                ((STAsyncTask) object).cancel(true);
            }else if (this.object instanceof KeywordAsyncTask) {
                ((KeywordAsyncTask) object).cancel(true);
            }else if (this.object instanceof TransferAsyncTask) {
                ((TransferAsyncTask) object).cancel(true);
            }else if (this.object instanceof HttpRequestAsyncTask) {
                ((HttpRequestAsyncTask) object).cancel(true);
            }else if (this.object instanceof AroundAsyncTask) {
                ((AroundAsyncTask)object).cancel(true);
            }else if (this.object instanceof MappleSearchAsyncTask) {
                ((MappleSearchAsyncTask)this.object).cancel(true);
            }else if (this.object instanceof PosToAddressAsyncTask) {
                ((PosToAddressAsyncTask)this.object).cancel(true);
            }else if (this.object instanceof WalkRouteAsyncTask) {
                ((WalkRouteAsyncTask)this.object).cancel(true);
            }
        }
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    public void dismiss() {
        // Skipped when the dialog is not attached, for example when it was never shown or its
        // window is already gone.
        if (isAttached) {
            super.dismiss();
        }
    }
}
