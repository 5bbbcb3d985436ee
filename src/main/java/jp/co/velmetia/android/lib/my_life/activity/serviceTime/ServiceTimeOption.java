/*
 * Shows a centered dialog with no title and two check items, only one of which is checked at a
 * time, to choose between station display and route search. The choice is stored as the boolean
 * global value GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG. The constructor and createView load that
 * value into isBlnEkiFlag. Tapping either item changes only that field, and changeServiceTimeType
 * then redraws both checks inside the view that createView stored. Only the OK button writes the
 * field back to GlobalValue and sends an analytics event; cancel just closes the dialog.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;

/**
 * 時刻表詳細のオプション画面表示クラス
 */
public class ServiceTimeOption {
    /** 本画面のviewを退避する。チェックボタンの状態を変更する際に使用する。 */
    public View view;

    /**
     * Passed to setCheckedTextView as the first check states and printed by toString; this class
     * never assigns them.
     */
    public boolean isTransferStart;
    public boolean isTransferGoal;
    /**
     * 駅ありが選択された場合true、経路検索ならばfalse
     */
    public boolean isBlnEkiFlag;

    /**
     * コンストラクタ
     *
     * @param context
     *            コンテキスト情報
     */
    public ServiceTimeOption(Context context) {
        // メンバー変数に値を代入
        getGlobalValues(new GlobalValue(context));
    }

    /**
     * 駅ありフラグを値に設定する。 本クラスで変更したフラグを反映させるために使用する。
     */
    public void setGlobalValue(GlobalValue globalValue) {
        // Writes the in-memory flag, so changes made by tapping the check items reach storage only
        // when this method or the OK button runs.
        globalValue.putValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", isBlnEkiFlag);
    }

    /** グローバル変数から値を取得し、メンバー変数に値を代入する。設定の初期表示時に使用する。 */
    public void getGlobalValues(GlobalValue globalValue) {
        // Defaults to false, meaning route search, when the key has never been stored.
        isBlnEkiFlag = globalValue.getValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", false);
    }

    /**
     * 設定画面の表示処理。
     *
     * @param context
     *            コンテキスト情報
     * @param view
     *            本画面のviewを外部から受け取り、本クラスのフィールドへ格納する。
     * @param globalValue
     *            グローバル変数。本画面に読み込みに使用する。
     */
    public void createView(Context context, View view, GlobalValue globalValue) {
        // A null argument returns silently, without showing a dialog and without changing the
        // stored view or the flag.
        if (context == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (globalValue == null) {
            return;
        }

        // viewを退避する。
        this.view = view;
        // グローバル変数からフィールド変数へ値を代入する。
        getGlobalValues(globalValue);

        // baseのDialogを作成。
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before the content view is set, so this
        // call must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 陰を消す
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        // layout属性
        final android.view.WindowManager.LayoutParams atr = dialog.getWindow().getAttributes();
        // 位置の設定
        atr.gravity = Gravity.CENTER;
        // チェックボタンの初期状態を設定
        setCheckedTextView(view, isTransferStart, isTransferGoal);
        // リスナーの設定
        // OK: 駅ありフラグを保存して閉じる
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            // Builds a new GlobalValue from the captured context rather than using the method
            // argument. The analytics event always reports the train type and is tagged by the
            // flag just saved.
            public void onClick(View v) {
                // 駅ありフラグを保存
                GlobalValue globalValue = new GlobalValue(context);
                globalValue.putValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", isBlnEkiFlag);
                dialog.dismiss();

                // 検索条件をGoogle Analytics に送信
                GoogleTrackerProc.SendEventTimeTable(context, EkispertType.TRAIN.ordinal(), v,
                        isBlnEkiFlag ? TagKey.BLN_EKI_FLAG_TRUE : TagKey.BLN_EKI_FLAG_FALSE, null);

            }
        });
        // キャンセル: 保存せずに閉じる
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            // Closes without saving. The edited isBlnEkiFlag stays in memory, but the next
            // createView reloads it from the global value and so discards the edit.
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 表示
        dialog.show();
    }

    /**
     * 本機能での設定値をチェックボタンの状態へ設定する
     *
     * @param view
     * @param isBlnUserRegisterStart
     * @param isBlnUserRegisterGoal
     */
    private void setCheckedTextView(View view, boolean isBlnUserRegisterStart, boolean isBlnUserRegisterGoal) {
        CheckedTextView transferGoal = null;
        CheckedTextView transferStart = null;
        transferGoal = (CheckedTextView) view.findViewById(R.id.checkTxtView_serviceTime_setting_transfer_goal);
        transferStart = (CheckedTextView) view.findViewById(R.id.checkTxtView_serviceTime_setting_transfer_start);
        transferGoal.setChecked(isBlnUserRegisterGoal);
        transferStart.setChecked(isBlnUserRegisterStart);

        // These calls replace the checks just set from the parameters, so what is shown follows
        // isBlnEkiFlag: true checks start and unchecks goal, and false does the opposite.
        transferGoal.setChecked(!isBlnEkiFlag);
        transferStart.setChecked(isBlnEkiFlag);
        // Both items share one listener, which tells them apart by view id.
        transferStart.setOnClickListener(onClickListener);
        transferGoal.setOnClickListener(onClickListener);

        //切替え
        changeServiceTimeType();
    }

    /** 経路タイプを変更する。 */
    private void changeServiceTimeType() {
        // Returns when createView has not yet stored a view; the listener that calls this method
        // is attached only inside createView.
        if (this.view == null) {
            return;
        }
        CheckedTextView transferGoal = null;
        CheckedTextView transferStart = null;
        transferGoal = (CheckedTextView) this.view.findViewById(R.id.checkTxtView_serviceTime_setting_transfer_goal);
        transferStart = (CheckedTextView) this.view.findViewById(R.id.checkTxtView_serviceTime_setting_transfer_start);

        transferGoal.setChecked(!isBlnEkiFlag);
        transferStart.setChecked(isBlnEkiFlag);

        // Forces a redraw so the new check marks appear at once.
        transferStart.invalidate();
        transferGoal.invalidate();
    }

    /**
     * 経路タイプを変更するリスナー
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The goal item selects route search (false) and the start item selects station
            // display (true); a click from any other view changes nothing.
            int id = v.getId();
            if (R.id.checkTxtView_serviceTime_setting_transfer_goal == id)
            {
                // 経路
                isBlnEkiFlag = false;
                changeServiceTimeType();
            } else if (R.id.checkTxtView_serviceTime_setting_transfer_start == id)
            {
                // 駅あり
                isBlnEkiFlag = true;
                changeServiceTimeType();
            }
        }
    };

    /**
     * Reports only the two transfer fields, not isBlnEkiFlag.
     */
    @Override
    public String toString() {
        return "ServiceTimeOption{" + "isTransferStart=" + isTransferStart + ", isTransferGoal=" + isTransferGoal
                + '}';
    }
}
