/*
 * Shows purchase and login status and starts 30-day or 90-day purchases. onCreate creates the
 * BillingManager and GoogleBillingUtil before initView, since initView labels the pay buttons from
 * googleBillingUtil and the click handler passes billingManager to it. updateNoticeUI runs
 * afterwards, so its GlobalConfig.IS_NOTICE check decides the final visibility of every view it
 * touches. onDestroy ends the BillingManager connection.
 */
package jp.co.velmetia.android.lib.my_life.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.payment.BillingManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.GoogleBillingUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;

/**
 * ●●●●　ログイン・決済　をやるクラス.
 */
public class LoginPaymentActivity extends GeneralSupportActivity{
    private GoogleBillingUtil googleBillingUtil;
    private BillingManager billingManager;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_payment);

        mContext = this;
        billingManager = new BillingManager(this);
        googleBillingUtil = new GoogleBillingUtil(this);

        initView();

        updateNoticeUI();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    private void initView(){
        //TopBarLayoutを取り込み
        initTopBar();
        //uuidセット
        uuidView();

        ConstraintLayout cl_payment_member_status = findViewById(R.id.cl_payment_member_status);
        TextView tv_check_information = findViewById(R.id.tv_check_information);

        // Paid users see only the check-information text, prefixed with the app name on its own
        // line; others see the member status block and a login prompt whose string depends on
        // whether AppTypeConfig.APP_TYPE is LIFE_RANGER.
        if (GlobalConfig.isPaidQualefenUser()) {
            cl_payment_member_status.setVisibility(View.GONE);
            tv_check_information.setVisibility(View.VISIBLE);
            tv_check_information.setText(StringUtil.stringAppName(this) + "\n" + getString(R.string.check_information));
        } else {
            cl_payment_member_status.setVisibility(View.VISIBLE);
            tv_check_information.setVisibility(View.GONE);

            TextView tv_choose_a_login = findViewById(R.id.tv_choose_a_login);
            int stringResource = (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) ? R.string.ranger_choose_a_login_method : R.string.navi_choose_a_login_method;
            tv_choose_a_login.setText(stringResource);
        }

        Button btn_pay_30day = findViewById(R.id.btn_pay_30day);
        Button btn_pay_90day = findViewById(R.id.btn_pay_90day);

        // Listeners are attached in both branches, so each view responds whenever it is visible.
        tv_check_information.setOnClickListener(onClickListener);
        btn_pay_30day.setOnClickListener(onClickListener);
        btn_pay_90day.setOnClickListener(onClickListener);

        // Button labels come from googleBillingUtil, which must exist before initView runs.
        btn_pay_30day.setText(googleBillingUtil.stringGooglePayment30days());
        btn_pay_90day.setText(googleBillingUtil.stringGooglePayment90days());
    }

    private void updateNoticeUI() {
        // IS_NOTICE equal to 1 shows all six views and any other value hides them; because this
        // runs after initView, it overrides the visibility initView chose for tv_check_information
        // and tv_choose_a_login.
        int visibility = (GlobalConfig.IS_NOTICE == 1) ? View.VISIBLE : View.GONE;

        findViewById(R.id.tv_extension_of_validity).setVisibility(visibility);
        findViewById(R.id.tv_validity_notification).setVisibility(visibility);
        findViewById(R.id.btn_pay_30day).setVisibility(visibility);
        findViewById(R.id.btn_pay_90day).setVisibility(visibility);
        findViewById(R.id.tv_choose_a_login).setVisibility(visibility);
        findViewById(R.id.tv_check_information).setVisibility(visibility);

        LogUtil.d("LoginPaymentActivity", "isNotice=" + GlobalConfig.IS_NOTICE + " → UI 업데이트 완료");
    }

    private void initTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(R.string.purchase_info_check);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    public void uuidView() {
        TextView tv_available = findViewById(R.id.tv_available);

        String expirationDate = GlobalConfig.PAYMENT_EXPIRATION_DATE;
        // An empty expiration date shows "none"; otherwise the date is followed by the available
        // string.
        if (!expirationDate.isEmpty()) {
            tv_available.setText(expirationDate + getString(R.string.available));
        } else {
            tv_available.setText("none");
        }

        TextView tv_customer_information = findViewById(R.id.tv_customer_information);
        // append keeps the text the layout already gives this view and adds the UUID after it.
        tv_customer_information.append(GlobalConfig.UUID);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The information text opens WebViewActivity with CATEGORY_SITE set to 21; the pay
            // buttons hand the shared billingManager to the matching googleBillingUtil purchase
            // call.
            if (id == R.id.tv_check_information) {
                Intent intent = new Intent(LoginPaymentActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.CATEGORY_SITE, 21);
                startActivity(intent);
            } else if (id == R.id.btn_pay_30day) {
                googleBillingUtil.purchase30Days(billingManager);
            } else if (id == R.id.btn_pay_90day) {
                googleBillingUtil.purchase90Days(billingManager);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection of the BillingManager created in onCreate, so it does not
        // outlive the screen.
        billingManager.endConnection();
    }
}
