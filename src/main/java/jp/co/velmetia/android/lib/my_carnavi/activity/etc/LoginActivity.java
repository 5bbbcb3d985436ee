/*
 * Runs the user registration screen: login through a web page, 30-day and 90-day purchases through
 * Google billing, and restore by an entered token. onCreate sets the layout, creates the restore
 * handler, BillingManager and GoogleBillingUtil, then calls initView and updateUI in that order.
 * initView hooks one shared click listener to every tappable control and sets their labels.
 * updateUI then shows or hides the purchase buttons and fills the notice text from GlobalConfig.
 * The listener hands purchases to googleBillingUtil together with billingManager and hands restore
 * tokens to RestoreLoginAsyncTask, and onDestroy ends the billing connection.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.payment.BillingManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.GoogleBillingUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask.RestoreLoginAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.RestoreLoginHandler;

/**
 * This is the registration screen. It offers qualefen login, Google Play 30-day and 90-day
 * purchases, and restore by token.
 */
public class LoginActivity extends GeneralSupportActivity {

    /**
     * Holds this activity; set in onCreate and used as the context for intents and for the billing
     * and restore helpers.
     */
    private Context mContext;
    private RestoreLoginHandler restoreLoginHandler;
    private BillingManager billingManager;
    private GoogleBillingUtil googleBillingUtil;

    /**
     * One listener serves all six tappable views and picks its action from the view id; a view
     * matching no branch is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();

            if (viewId == R.id.tv_privacy_policy) {
                // プライバシーポリシー
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Web page category 26 is passed as a raw number.
                intent.putExtra(WebViewActivity.CATEGORY_SITE, 26);
                startActivity(intent);
            } else if (viewId == R.id.tv_terms_and_conditions) {
                TextView textView = (TextView)v;
                // The detail text is chosen again on every tap from AppTypeConfig.APP_TYPE, then
                // setViewVisible toggles it open or shut.
                TextView detailView = findViewById(R.id.tv_detail_terms_and_conditions);
                if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
                    detailView.setText(R.string.ranger_detail_terms_and_conditions);
                } else {
                    detailView.setText(R.string.navi_detail_terms_and_conditions);
                }
                setViewVisible(textView, detailView);
            } else if (viewId == R.id.btn_login) {
                // mopitaページのログイン
                sendAnalyticEvent(getString(R.string.sc10_qualefen_login_button), getString(R.string.fa_ticket_purchase));
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra(WebViewActivity.CATEGORY_SITE, 25);
                startActivity(intent);
            } else if (viewId == R.id.btn_google_pay_30day) {
                // 30日間有料サービス利用
                sendAnalyticEvent(getString(R.string.sc10_30days_paid_button), getString(R.string.fa_ticket_purchase));
                // The analytics event above is sent before this check, so it is logged even when
                // no purchase starts. Both helpers are assigned in onCreate, so the else branch is
                // reached only if they are missing and then just logs an error.
                if (googleBillingUtil != null && billingManager != null) {
                    googleBillingUtil.purchase30Days(billingManager);
                } else {
                    LogUtil.e("결제","등록된 카드 없음");
                }
            } else if (viewId == R.id.btn_google_pay_90day) {
                // 90日間有料サービス利用
                sendAnalyticEvent(getString(R.string.sc10_90days_paid_button), getString(R.string.fa_ticket_purchase));
                if (googleBillingUtil != null && billingManager != null) {
                    // Same flow as the 30-day button, calling purchase90Days instead.
                    googleBillingUtil.purchase90Days(billingManager);
                } else {
                    LogUtil.e("결제","등록된 카드 없음");
                }
            } else if (v.getId() == R.id.btn_restore_login) {
                EditText restoreToken = findViewById(R.id.et_restore_token);
                String ticket = restoreToken.getText().toString();
                // An empty field does nothing. The text is not trimmed, so a token made only of
                // spaces is still sent.
                if (!ticket.isEmpty()) {
                    // A new task is created on each tap, because an AsyncTask instance can be
                    // executed only once; the task is given restoreLoginHandler.
                    RestoreLoginAsyncTask restoreLoginAsyncTask = new RestoreLoginAsyncTask(mContext, restoreLoginHandler);
                    restoreLoginAsyncTask.execute(ticket);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        mContext = this;
        // The handler receives this activity twice, once through its constructor and once through
        // setContext, before any restore task can use it.
        restoreLoginHandler = new RestoreLoginHandler(this);
        restoreLoginHandler.setContext(this);
        // Both billing helpers must exist before initView, which reads the button labels from
        // googleBillingUtil.
        billingManager = new BillingManager(mContext);
        googleBillingUtil = new GoogleBillingUtil(mContext);

        initView();

        // Runs after initView so its visibility and notice settings apply to views that initView
        // has already set up.
        updateUI();
    }


    private void initView() {

        initTopBar();

        TextView tvPrivacyPolicy            = findViewById(R.id.tv_privacy_policy);
        TextView tvTermsAndConditions       = findViewById(R.id.tv_terms_and_conditions);
        TextView tvRestoreTitle         = findViewById(R.id.tv_restore_title);
        TextView tvAttention                = findViewById(R.id.tv_attention);

        Button btnLogin                 = findViewById(R.id.btn_login);
        Button btnGooglePay30days       = findViewById(R.id.btn_google_pay_30day);
        Button btnGooglePay90days       = findViewById(R.id.btn_google_pay_90day);
        Button btnRestoreLogin          = findViewById(R.id.btn_restore_login);

        tvPrivacyPolicy.setOnClickListener(onClickListener);
        tvTermsAndConditions.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
        btnGooglePay30days.setOnClickListener(onClickListener);
        btnGooglePay90days.setOnClickListener(onClickListener);
        btnRestoreLogin.setOnClickListener(onClickListener);

        // The price labels come from googleBillingUtil; updateUI may later hide either button.
        btnGooglePay30days.setText(googleBillingUtil.stringGooglePayment30days());
        btnGooglePay90days.setText(googleBillingUtil.stringGooglePayment90days());
        tvRestoreTitle.setText(getString(R.string.restore));

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            tvAttention.setText(R.string.login_text_ranger);
        } else {
            tvAttention.setText(R.string.login_text_navi);
        }
    }

    private void initTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(R.string.registration_user);
        setTopBarRightButtonVisible(View.INVISIBLE);
        setTopBarBottomLineVisibility(true);
        setTopBarLeftButtonImage(R.drawable.transfer_back);
    }


    /**
     * Toggles detailView between GONE and VISIBLE and swaps the right-hand icon on textView
     * between minus and plus. A view that is INVISIBLE counts as shown and is hidden on the next
     * tap.
     */
    public void setViewVisible(TextView textView, TextView detailView) {
        if (detailView.getVisibility() == View.GONE) {
            detailView.setVisibility( View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.login_regist_minus), null);
        } else {
            detailView.setVisibility(View.GONE);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.login_regist_plus), null);
        }
    }

    private void updateUI(){
        Button btnGooglePay30days = findViewById(R.id.btn_google_pay_30day);
        Button btnGooglePay90days = findViewById(R.id.btn_google_pay_90day);
        TextView tvBeware = findViewById(R.id.tv_beware);

        // A flag of 1 shows the button. Any other value, 0 included, hides it with GONE so it
        // takes no space in the layout.
        if(GlobalConfig.IS_BILL_30 == 1){
            btnGooglePay30days.setVisibility(View.VISIBLE);
        }else{
            btnGooglePay30days.setVisibility(View.GONE);
        }

        if(GlobalConfig.IS_BILL_90 == 1){
            btnGooglePay90days.setVisibility(View.VISIBLE);
        }else{
            btnGooglePay90days.setVisibility(View.GONE);
        }

        // Null and empty notice text both leave the field blank.
        if(GlobalConfig.NOTICE_TEXT != null && !GlobalConfig.NOTICE_TEXT.isEmpty()){
            tvBeware.setText(GlobalConfig.NOTICE_TEXT);
        } else {
            tvBeware.setText("");
        }

        LogUtil.d("LoginActivity", "UI 업데이트 완료: isBill30=" + GlobalConfig.IS_BILL_30 +
                ", isBill90=" + GlobalConfig.IS_BILL_90 +
                ", noticeText=" + GlobalConfig.NOTICE_TEXT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection of the BillingManager created in onCreate, after the superclass
        // teardown.
        billingManager.endConnection();
    }


}
