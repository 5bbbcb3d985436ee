/*
 * Shows a modal, untitled dialog in one of three layouts chosen by the constructor, and each
 * constructor inflates its layout and calls show() itself, so constructing the object is what
 * displays it. One shared click listener dispatches on the clicked view's id: the search row
 * starts an activity and dismisses, while the close row and the exit image only dismiss, sometimes
 * after writing a flag. The isFromCheck flag, set only by the five-argument constructor, decides
 * whether search opens TransferTeikiActivity with the route request and course, or opens
 * TransferteikiMainActivity after the flag is stored in GlobalValue. The two-argument constructor
 * wires no listeners.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTeikiActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferteikiMainActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;

import kr.co.velvenix.ekispert.api.data.Course;

/**
 * 定期乗車券アプリ案内ダイアログ
 */
public class TeikiDialog extends Dialog {
    private Button btnCheck;

    /**
     * Flipped only by btn_teiki_check, which only the one-argument constructor wires, so in the
     * other two layouts it stays false.
     */
    private boolean isCheck = false;

    private Context mContext;

    private ImageButton imgExit;
    private RelativeLayout relSearch;
    private RelativeLayout relClose;

    private LinearLayout linTransferPop;
    private TextView txtTeikiHead;
    private TextView txtTeikiBody;
    private TextView txtTeiki;
    private TextView txtTeikiCancel;

    /**
     * True only when the five-argument constructor gets fromList true; then search opens
     * TransferTeikiActivity, and close and exit dismiss without writing any flag.
     */
    private boolean isFromCheck = false;
    /**
     * Passed unchanged as the extras transferReqDataT and transferCourse, and null unless the
     * five-argument constructor set them.
     */
    private TransferReqData transferReqData;
    private Course course;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int _id = v.getId();
            if (_id == R.id.rel_pop_search) {
                // 乗車券検索の詳細ボタン
                Intent intent = null;

                if (isFromCheck) {
                        intent = new Intent(mContext, TransferTeikiActivity.class);
                        intent.putExtra("isFromTransfer", true);
                        intent.putExtra("transferReqDataT", transferReqData);
                        intent.putExtra("transferCourse", course);
                } else {

                    // The flag is written only while isCheck is false, and the stored value is
                    // that false; with isCheck true nothing is stored. The close and exit branches
                    // below follow the same rule.
                    if (!isCheck) {
                        new GlobalValue(mContext).putValue("EXTRA_TEIKI_POPUP_CHECK", isCheck);
                    }
                    intent = new Intent(mContext, TransferteikiMainActivity.class);
                }
                // The intent starts from mContext, the context given to the constructor, not from
                // the dialog's own context.
                mContext.startActivity(intent);
                dismiss();
            } else if (_id == R.id.rel_pop_close) {
                // 今は見送るボタン
                if (isFromCheck) {
                    dismiss();
                } else {
                    if (isCheck) {
                        dismiss();
                    } else {
                        new GlobalValue(mContext).putValue("EXTRA_TEIKI_POPUP_CHECK", isCheck);
                        dismiss();
                    }
                }
            } else if (_id == R.id.btn_teiki_check) {
                // 次回から表示しないボタン
                if (isCheck) {
                    // チェックを外す
                    isCheck = false;
                    // Each tap flips isCheck and swaps the button background, and the background
                    // is the only visible sign of the state.
                    btnCheck.setBackgroundResource(R.drawable.teiki_checkbox_on);

                } else {
                    // チェックをつける
                    isCheck = true;
                    btnCheck.setBackgroundResource(R.drawable.teiki_checkbox_off);
                }
            } else if (_id == R.id.img_pop_exit) {
                // 閉じるボタン
                if (isFromCheck) {
                    dismiss();
                } else {
                    if (isCheck) {
                        dismiss();
                    } else {
                        new GlobalValue(mContext).putValue("EXTRA_TEIKI_POPUP_CHECK", isCheck);
                        dismiss();
                    }
                }
            }
        }
    };

    public TeikiDialog(Context context) {
        super(context);
        mContext = context;
        // Outside touches no longer close the dialog, but the back key still cancels it through
        // Dialog's default handling, which bypasses this listener and writes no flag.
        setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            // Clears the default window background so only what the layout itself draws is
            // visible.
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setContentView(R.layout.dialog_teiki);

            btnCheck = (Button) findViewById(R.id.btn_teiki_check);

            relSearch = (RelativeLayout) findViewById(R.id.rel_pop_search);
            relClose = (RelativeLayout) findViewById(R.id.rel_pop_close);

            imgExit = (ImageButton) findViewById(R.id.img_pop_exit);

            relSearch.setOnClickListener(onClickListener);
            relClose.setOnClickListener(onClickListener);
            btnCheck.setOnClickListener(onClickListener);
            imgExit.setOnClickListener(onClickListener);

            // The dialog appears as soon as it is constructed, and the caller needs no further
            // call.
            show();
        } else {
            // With no window, no layout is inflated and no listener is wired, and the dialog is
            // dismissed at once.
            dismiss();
        }
    }

    public TeikiDialog(Context context, int savedFlag) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // No listeners are attached to this layout, so it can be left only through the back
            // key or a dismiss() call from the caller.
            setContentView(R.layout.dialog_teiki_save);

            show();
        }
    }

    public TeikiDialog(Context context, TransferReqData transferReqData, boolean isTeikiApp, boolean fromList, Course course) {
        super(context);
        mContext = context;
        // Stored before show() so that the very first click already takes the fromList path.
        isFromCheck = fromList;
        this.transferReqData = transferReqData;
        this.course = course;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setContentView(R.layout.dialog_teiki_change);

            linTransferPop = (LinearLayout) findViewById(R.id.lin_teiki_transfer_text);
            linTransferPop.setVisibility(View.VISIBLE);

            txtTeikiHead = (TextView) findViewById(R.id.txt_teiki_text_head);
            txtTeikiBody = (TextView) findViewById(R.id.txt_teiki_text_body);

            txtTeiki = (TextView) findViewById(R.id.txt_teiki);
            txtTeikiCancel = (TextView) findViewById(R.id.txt_teiki_cancel);

            txtTeiki.setText(getContext().getResources().getString(R.string.teiki_popup_btn_3));

            txtTeikiCancel = (TextView) findViewById(R.id.txt_teiki_cancel);
            txtTeikiCancel.setText(getContext().getResources().getString(R.string.weather_app_cancle_btn));

            // isTeikiApp picks the heading and the button label; when false, the body text is
            // hidden completely rather than left blank.
            if (isTeikiApp) {
                txtTeikiHead.setText(getContext().getResources().getString(R.string.teiki_popup_transfer_text_head_on));
                txtTeikiBody.setText(getContext().getResources().getString(R.string.teiki_popup_transfer_text_2));
                txtTeiki.setText(getContext().getResources().getString(R.string.teiki_popup_btn_on));

            } else {
                txtTeikiHead.setText(getContext().getResources().getString(R.string.teiki_popup_transfer_text_head_off));
                txtTeikiBody.setVisibility(View.GONE);
                txtTeiki.setText(getContext().getResources().getString(R.string.teiki_popup_btn_off));

            }

            relSearch = (RelativeLayout) findViewById(R.id.rel_pop_search);
            relClose = (RelativeLayout) findViewById(R.id.rel_pop_close);

            imgExit = (ImageButton) findViewById(R.id.img_pop_exit);

            relSearch.setOnClickListener(onClickListener);
            relClose.setOnClickListener(onClickListener);
            imgExit.setOnClickListener(onClickListener);


            show();
        } else {
            dismiss();
        }
    }

}
