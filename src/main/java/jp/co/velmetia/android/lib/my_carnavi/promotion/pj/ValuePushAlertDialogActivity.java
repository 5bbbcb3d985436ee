/*
 * Shows a push-alert dialog whose message comes from the intent extras, and routes the user's OK
 * tap to one of three outcomes. If the global NoticeAppLock flag is set, OK just closes.
 * Otherwise, with a non-empty store code and a true login type, it asks PJDataManager for the
 * store's info. With a false login type it opens the registration web page instead. The request's
 * reply comes back through MainHandler, which either opens the store detail screen or replaces the
 * alert with an error popup. The activity finishes whenever its dialog is closed.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;

/**
 * プッシュアラートを表示するためのActivity
 * 
 */
public class ValuePushAlertDialogActivity extends Activity {

    /**
     * Created with the field so it exists before onCreate runs; it is the reply target handed to
     * PJDataManager for the store-info request.
     */
    private final MainHandler mMainHandler = new MainHandler(this);

    /**
     * Keys for the message and store code extras; EXTRA_VALUEPUSH_LOGINTYPE is used as a key into
     * Common's global values, not into the intent.
     */
    public static final String EXTRA_VALUEPUSH_MESSAGE = "VALUEPUSH_MESSAGE";
    public static final String EXTRA_VALUEPUSH_STORECODE = "VALUEPUSH_STORECODE";
    public static final String EXTRA_VALUEPUSH_LOGINTYPE = "VALUEPUSH_LOGINTYPE";
    
 // プッシュアラートダイアログ
    private AlertCustomDialog mPushAlertDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainHandler.setContext(this);

        Bundle extras = getIntent().getExtras();
        // Both extras are read with toString, so the sender must supply both keys; an empty store
        // code is accepted and leads to the non-request branch.
        String strMessage = extras.get(EXTRA_VALUEPUSH_MESSAGE).toString();
        final String valuePushStoreCode = extras.get(EXTRA_VALUEPUSH_STORECODE).toString();
        // Read once at creation and defaults to false when no value is stored, which sends the OK
        // tap to the registration web page.
        final boolean valuePushLoginType = new Common().globalValue(this).getValue(EXTRA_VALUEPUSH_LOGINTYPE, false);

        mPushAlertDialog = new AlertCustomDialog(this);
        mPushAlertDialog.setTitle(R.string.push_alert_title);
        mPushAlertDialog.setTitleSymbol(R.drawable.popup_icon_info);
        mPushAlertDialog.addContentView(R.layout.dialog_content_type1);
        mPushAlertDialog.setContentText(strMessage);

        mPushAlertDialog.addPositiveButton( 0, R.drawable.popup_bottom_btn_sel, R.string.ok_non_eng, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoticeAppLock is read at tap time rather than at creation, so a change made
                // while the dialog is open still takes effect.
                if (new Common().globalValue(ValuePushAlertDialogActivity.this).getValue("NoticeAppLock", false)) {
                    finish();
                    mPushAlertDialog.dismiss();
                } else {
                    // Worked cases: store code "123" with login true sends the request; "" with
                    // login true only closes; any code with login false opens the web page and
                    // closes.
                    if (valuePushStoreCode.length() > 0 && valuePushLoginType == true) {

                        // The request is asynchronous, and the alert stays open until MainHandler
                        // calls showValuePushShop or showErrorPopup.
                        PJDataManager.getInstance().requestValuePushStoreInfo(
                                valuePushStoreCode,
                                mMainHandler,
                                ValuePushAlertDialogActivity.this);
                    } else {
                        // ログイン種別が無効の場合はWebViewActivityを起動する
                        if(valuePushLoginType == false) {
                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_REGISTRATION);
                            startActivity(intent);
                        }
                        finish();
                        mPushAlertDialog.dismiss();
                    }
                }
            }
        });
        // Second button of the same style, labelled close, which always just closes the activity
        // and the dialog.
        mPushAlertDialog.addPositiveButton( 0, R.drawable.popup_bottom_btn_sel, R.string.close, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                mPushAlertDialog.dismiss();
            }
        });

        mPushAlertDialog.show();
    }

    /**
     * Called from MainHandler on VALUE_PUSH_SHOP_COMPLETE, so the store data PJDataManager holds
     * is the result of that request; a news store opens on tab mode 2, any other on 1.
     */
    private void showValuePushShop() {
        Intent alertDialogIntent = new Intent(this, PJStoreDetailActivity.class);
        PJStoreData sData = PJDataManager.getInstance().getShopCodeStoreData();

        alertDialogIntent.putExtra("STORE_DATA", sData);
        if(sData.isNews()) {
            alertDialogIntent.putExtra("TAB_MODE", 2);
        }else {
            alertDialogIntent.putExtra("TAB_MODE", 1);
        }
        startActivity(alertDialogIntent);
        finish();
        mPushAlertDialog.dismiss();
    }


    /**
     * Activity切替時に発生するリークを防ぐ為、staticにてハンドラの生成。
     * 
     */
    private static class MainHandler extends CommonHandler {

        /** Activity */
        private final WeakReference<ValuePushAlertDialogActivity> mWeakActivity;

        /**
         * コンストラクタ
         * 
         * 
         */
        private MainHandler(ValuePushAlertDialogActivity activity) {
            // A weak reference lets the activity be collected while a reply is still pending;
            // later messages then find null and are ignored.
            mWeakActivity = new WeakReference<ValuePushAlertDialogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler runs first, and its mIsActivityPause flag then decides whether this
            // message is acted on.
            super.handleMessage(msg);

            // アクティビティ設定
            ValuePushAlertDialogActivity activity = mWeakActivity.get();
            if (activity != null) {
                // While paused, the message is dropped rather than held, so a reply arriving then
                // shows nothing.
                if (mIsActivityPause) {
                    return;
                }
                String errorMessage;
                switch (msg.what) {
                
                case PJDataManager.VALUE_PUSH_SHOP_COMPLETE: {         //success

                    activity.showValuePushShop();
                    break;
                }
                case PJDataManager.VALUE_PUSH_SHOP_ERROR: {     // 接続失敗

                    // The generic error_1003 text is the default. For HTTP-type errors it is
                    // replaced by the text getSearchErrorMessage gives for msg.arg2.
                    errorMessage = activity.getResources().getString(R.string.error_1003);
                    if (msg.arg1 == CommonHandler.ERR_TYPE_HTTP_ERROR) {
                        errorMessage = getSearchErrorMessage(msg.arg2);
                    }
                    activity.showErrorPopup(errorMessage);
                    break;
                }
                default:
                    break;
                }

            }
        }

    }

    /**
     * エラーポップアップを表示する
     * 
     * @param strMessage
     *            エラーメッセージ
     */
    public void showErrorPopup(final String strMessage) {
        // The push alert is closed first so only the error popup is left on screen; tapping its OK
        // also finishes the activity.
        mPushAlertDialog.dismiss();

        
        // エラーダイアログ表示


        final AlertCustomDialog errorPopupDialog = new AlertCustomDialog(this);
        errorPopupDialog.setTitle(R.string.error_popup_title);
        errorPopupDialog.setTitleSymbol(R.drawable.popup_icon_info);
        errorPopupDialog.addContentView(R.layout.dialog_content_type1);
        errorPopupDialog.setContentText(strMessage);
        errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ポップアップを閉じる
                finish();
                errorPopupDialog.dismiss();
            }
        });

        errorPopupDialog.show();
    }


}
