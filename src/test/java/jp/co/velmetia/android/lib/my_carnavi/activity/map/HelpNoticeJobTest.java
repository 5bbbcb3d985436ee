package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.AppInfoActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.KeywordSearchJobTest;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import stubserver.StubServer;

/** Notices and help pages from the map's drawer, shown in the app's WebView screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpNoticeJobTest {

    private Application app;
    private MainActivity map;
    private String site;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The main map as the start leaves it: QUALEFEN_URL set and a notice version 3 from the login reply. */
    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        site = GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(app);
        new GlobalValue(app).putValue("GLOBALVALUE_NOTICE_VERSION_NEW", 3);
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("IS_USER", false);
        map = KeywordSearchJobTest.open(MainActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @After
    public void leave() {
        KeywordSearchJobTest.leaveAll();
    }

    private static String title(WebViewActivity page) {
        return ((TextView) page.findViewById(R.id.top_bar_title_text)).getText().toString();
    }

    @Test
    public void noticesOpenInTheWebViewAreMarkedReadAndBlankLinksGoToTheBrowser() {
        WebViewActivity page = SettingsJobTest.fromDrawer(map, R.string.notice, WebViewActivity.class);
        assertEquals(16, page.getIntent().getIntExtra(WebViewActivity.CATEGORY_SITE, -1));
        assertEquals(3, new GlobalValue(app).getValue("GLOBALVALUE_NOTICE_VERSION_OLD", -1));
        assertEquals(page.getString(R.string.notice), title(page));

        WebView web = page.findViewById(R.id.webView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(site + "/notice_content.aspx?user100=" + GlobalConfig.IS_USER_100, loaded.substring(0, loaded.indexOf('&')));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, site + "/notice_detail.aspx?id=7");
        assertEquals(site + "/notice_detail.aspx?id=7", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://www.company.example/news?___target=_blank");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.company.example/news?", browser.getDataString());
    }

    @Test
    public void helpOpensTheInquiryPageWhereAPhoneLinkOnADeviceWithoutPhoneDialsNothing() {
        AppInfoActivity help = SettingsJobTest.fromDrawer(map, R.string.help, AppInfoActivity.class);
        SettingsJobTest.tapRow(help.findViewById(R.id.helpListView), 8); // お問い合わせ
        Intent started = shadowOf(help).getNextStartedActivity();
        WebViewActivity page = KeywordSearchJobTest.open(WebViewActivity.class, started);
        assertEquals(page.getString(R.string.asked), title(page));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(site + "/help_asked.aspx", shadowOf(web).getLastLoadedUrl());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0120000000");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(site + "/help_asked.aspx", shadowOf(web).getLastLoadedUrl());
    }
}
