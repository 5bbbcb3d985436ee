package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.AppInfoActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/** Notices and help pages from the map's drawer, shown in the app's WebView screen. */
public class HelpNoticeJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity map;
    private String site;

    /** The main map, with a notice version 3 from the login reply. */
    @Before
    public void open() {
        new GlobalValue(app).putValue("GLOBALVALUE_NOTICE_VERSION_NEW", 3);
        map = openMap();
        site = GlobalConfig.QUALEFEN_URL;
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
        WebViewActivity page = open(WebViewActivity.class, started);
        assertEquals(page.getString(R.string.asked), title(page));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(site + "/help_asked.aspx", shadowOf(web).getLastLoadedUrl());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0120000000");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(site + "/help_asked.aspx", shadowOf(web).getLastLoadedUrl());
    }
}
