/*
 * Builds the edit bar for a history page and turns its button taps into Handler messages.
 * createView inflates the given layout and binds the delete, delete-all, edit and cancel buttons
 * to one shared listener. It then hides the edit button depending on the activity type and page
 * type given to the constructor. Each tap sends an empty message whose what is the ordinal of a
 * MsgWhat constant, so the receiving handler must compare against those same ordinals.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.ActivityType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 編集履歴
 *
 */
public class HistoryEdit {

    /**
     * 選択ページの種類
     */
    int pageType;
    /**
     * 呼び出し元アクティビティタイプ
     */
    int activityType;
    /**
     * メッセージハンドラ
     */
    Handler handler;

    /**
     * Dispatches on view id and ignores a click from any other view. While the handler is null,
     * every click is dropped silently.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.btn_delete == id) {
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.HISTORY_DELETE.ordinal());
                }
            } else if (R.id.btn_delete_all == id) {
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.HISTORY_DELETE_ALL.ordinal());
                }
            } else if (R.id.btn_edit == id) {
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.HISTORY_EDIT.ordinal());
                }
            } else if (R.id.btn_cancel == id) {
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.HISTORY_CANCEL.ordinal());
                }
            }
        }
    };

    /**
     * In createView, activityType is compared with ActivityType ordinals and pageType with the
     * HistoryPageID ordinals of the matching activity package.
     */
    public HistoryEdit(Handler handler, int activityType, int pageType) {
        this.handler = handler;
        this.activityType = activityType;
        this.pageType = pageType;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getPageType() {
        return pageType;
    }

    public View createView(LayoutInflater inflater, ViewGroup root, int layoutId) {
        // With a non-null root, the inflated layout is attached and root itself is returned, so
        // the lookups below search the whole root. The layout must contain all four button ids, or
        // setOnClickListener throws on a null view.
        View view = inflater.inflate(layoutId, root);

        // 削除ボタン
        Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(onClickListener);

        // 全て削除ボタン
        Button btnDeleteAll = (Button) view.findViewById(R.id.btn_delete_all);
        btnDeleteAll.setOnClickListener(onClickListener);

        // 編集ボタン
        Button btnEdit = (Button) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);

        // For TRANSFER, the edit button keeps its layout visibility only on the MY_ROUTE page. For
        // SERVICE_TIME it is hidden on every page type, and other activity types leave it
        // untouched.
        if (getActivityType() == ActivityType.TRANSFER.ordinal()) {
            // 乗換案内
            if (getPageType() != HistoryPageID.MY_ROUTE.ordinal()) {
                // マイルートページ以外では編集ボタン非表示
                btnEdit.setVisibility(View.GONE);
            }
        } else if (getActivityType() == ActivityType.SERVICE_TIME.ordinal()) {
            // Each of these three branches hides the button, so the page type does not change the
            // outcome for SERVICE_TIME.
            if (getPageType() == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal()) {
                // キーワードから探すページでは編集ボタン非表示
                btnEdit.setVisibility(View.GONE);
            } else if (getPageType() == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal()) {
                // 時刻から探すページでは編集ボタン非表示
                btnEdit.setVisibility(View.GONE);
            } else {
                // その他のページでも編集ボタン非表示
                btnEdit.setVisibility(View.GONE);
            }
        }
        // キャンセルボタン
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(onClickListener);
        return view;
    }
}
