package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.LoginActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_life.activity.etc.LoginPaymentActivity;

/**
 * Login, purchase and restore for an unpaid user: the main map's gated search bar opens the login
 * pop-up, whose Entry.go link opens LoginActivity (web sign-in 701600, Play purchase and receipt
 * 701500, restore by token 700103); a paid member's renewal (LoginPaymentActivity) checks 701400
 * first. The stand-ins sell nothing, so the user stays unpaid.
 */
public class LoginJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity map;

    /** Waits for the pop-up (CommonPopupUtil) with this title. */
    private static void waitForPopup(String title) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null ? null : d.findViewById(R.id.dialogTitle);
            return shown != null && title.contentEquals(shown.getText());
        });
    }

    /** The splash's login (portal address, UUID, purchase offers), then the main map it opens. */
    @Before
    public void open() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity splash = Robolectric.buildActivity(MapActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        map = openMap();
        assertFalse(GlobalConfig.NaviVersionSpecificIsPaidUser());
    }

    /** The gated search bar: the login pop-up on the portal's page, then its Entry.go link. */
    private LoginActivity loginScreen() throws Exception {
        map.findViewById(R.id.main_top_search_container).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        WebView page = popup.findViewById(R.id.webViews);
        assertEquals(WebViewActivity.LOGIN_URL, shadowOf(page).getLastLoadedUrl());
        String shown = new String(new URL(WebViewActivity.LOGIN_URL).openStream().readAllBytes(), StandardCharsets.UTF_8);
        String entry = shown.replaceAll("(?s).*href=\"([^\"]*Entry\\.go)\".*", "$1"); // the page's login link, as the WebView hands it on
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new URL(new URL(WebViewActivity.LOGIN_URL), entry).toString());
        assertFalse(popup.isShowing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(map, LoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the store connects and lists both passes
        return login;
    }

    /** The screen of this class that the activity started (the splash may start its terms screen again meanwhile). */
    private static Intent started(Activity activity, Class<? extends Activity> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        fail(screen.getSimpleName() + " was not started");
        return null;
    }

    /** Sends the sign-in form of this page (it posts to itself); its answer's address carries lrlogintoken2. */
    private static String signIn(String page, String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("login_id=" + id + "&password=secret").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return new URL(new URL(page), c.getHeaderField("Location")).toString();
    }

    @Test(timeout = 120000)
    public void signingInOnThePortalLinksItsTokenToThisDevice() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_login).performClick();
        Intent site = started(login, WebViewActivity.class);
        assertEquals(WebViewActivity.SITE_LOGIN_BUTTON, site.getIntExtra(WebViewActivity.CATEGORY_SITE, -1));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, site).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals(GlobalConfig.QUALEFEN_URL + "/login.aspx", shadowOf(page).getLastLoadedUrl());

        String done = signIn(shadowOf(page).getLastLoadedUrl(), "driver01");
        assertTrue(done, done.contains("login_ok2.aspx?lrlogintoken2="));
        String uuid = GlobalConfig.UUID;
        shadowOf(page).getWebViewClient().onPageFinished(page, done);
        assertTrue(GlobalConfig.paymentLoginChecking); // 701600 sent with the token
        assertEquals(View.INVISIBLE, web.findViewById(R.id.top_left_button).getVisibility());
        await(() -> !GlobalConfig.paymentLoginChecking);
        assertEquals(uuid, new FileUtil(app).getUuid());

        // the same finished page again (a reload) links nothing twice
        shadowOf(page).getWebViewClient().onPageFinished(page, done);
        assertFalse(GlobalConfig.paymentLoginChecking);
        assertFalse(GlobalConfig.isPaidUser());
    }

    @Test(timeout = 120000)
    public void aPassTheStoreCancelsOrTheServerCannotVerifyLeavesTheUserUnpaid() throws Exception {
        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_google_pay_30day).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_google_pay_90day).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();

        login.findViewById(R.id.btn_google_pay_30day).performClick(); // nobody pays: the flow is cancelled
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // The paid branch: this test alone makes the store complete one purchase.
        BillingClient.setTestPurchaseToken("receipt-of-this-test");
        login.findViewById(R.id.btn_google_pay_90day).performClick();
        waitForPopup(login.getString(R.string.payment_failed));
        assertFalse(GlobalConfig.isPaidUser());
        assertFalse(GlobalConfig.NaviVersionSpecificIsPaidUser());
    }

    @Test(timeout = 120000)
    public void aPaidMembersRenewalIsCheckedForDoubleChargeBeforeTheStore() throws Exception {
        // The paid branch (AppInfoActivity's purchase-info row): the flags a login reply gives a paid
        // member near the end of the pass, which the stand-in never gives; reset below.
        GlobalConfig.IS_USER_300 = 1;
        GlobalConfig.IS_NOTICE = 1;
        try {
            LoginPaymentActivity info = Robolectric.buildActivity(LoginPaymentActivity.class,
                    new Intent(map, LoginPaymentActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((TextView) info.findViewById(R.id.tv_customer_information)).getText().toString().endsWith(GlobalConfig.UUID));

            BillingClient.setTestPurchaseToken("renewal-of-this-test"); // the store completes this one purchase
            info.findViewById(R.id.btn_pay_30day).performClick(); // 701400 first, then the store, then 701500
            waitForPopup(info.getString(R.string.payment_failed));
        } finally {
            GlobalConfig.IS_USER_300 = 0;
            GlobalConfig.IS_NOTICE = 0;
        }
    }

    @Test(timeout = 120000)
    public void restoringAnUnpaidTokenFailsAndAnEmptyTokenSendsNothing() throws Exception {
        LoginActivity login = loginScreen();
        String uuid = new FileUtil(app).getUuid();
        Dialog before = ShadowDialog.getLatestDialog();

        login.findViewById(R.id.btn_restore_login).performClick(); // nothing typed
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.et_restore_token)).setText("token-of-another-phone");
        login.findViewById(R.id.btn_restore_login).performClick();
        waitForPopup(login.getString(R.string.restore_failed_title));
        assertEquals(uuid, new FileUtil(app).getUuid());
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(MapActivity.class.getName(), started.getComponent().getClassName()); // no restart
        }
        assertFalse(GlobalConfig.isPaidUser());
    }
}
