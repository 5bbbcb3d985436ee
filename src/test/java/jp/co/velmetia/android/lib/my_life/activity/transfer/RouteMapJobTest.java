package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoDetailActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferRouteMapFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.EkiBusSearchProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.RouteMapWebViewInterface;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import stubserver.StubServer;

/** Route map pages: the delay map and its notice, the login gate, and the map-based timetable and transfer search. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void unpaid() {
        GlobalConfig.IS_USER_100 = 0;
    }

    /** Opens the route map and waits for the nearby-station reply that loads its pages. */
    static TransferRouteMapActivity open(Intent intent) throws InterruptedException {
        TransferRouteMapActivity map = Robolectric.buildActivity(TransferRouteMapActivity.class, intent).setup().get();
        WebView delay = map.findViewById(R.id.webView_delay);
        await(() -> shadowOf(delay).getLastLoadedUrl() != null);
        return map;
    }

    static void js(TransferRouteMapActivity map, int webView, String type, String data) {
        ((RouteMapWebViewInterface) shadowOf((WebView) map.findViewById(webView)).getJavascriptInterface("subwayMap")).sendData(type, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A station as the map page reports it, with the code the front end gives that name. */
    static JsonObject station(String keyword) {
        byte[] found = new HttpRequestManager(new EkiBusSearchProtocol(801202, keyword, 1, true), false).getRequestData();
        JsonObject s = JsonParser.parseString(new String(found, 4, HttpUtil.byteArrayToInt(found, 0))).getAsJsonObject()
                .getAsJsonObject("ResultSet").getAsJsonArray("Point").get(0).getAsJsonObject().getAsJsonObject("Station");
        JsonObject page = new JsonObject();
        page.add("code", s.get("code"));
        page.addProperty("name", keyword);
        return page;
    }

    @Test
    public void delayMapOpensNoticeAndGatesSearchTabs() throws Exception {
        TransferRouteMapActivity map = open(new Intent());
        assertTrue(shadowOf((WebView) map.findViewById(R.id.webView_delay)).getLastLoadedUrl().startsWith(RealConfig.GetRunInfoMapV2Url()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.findViewById(R.id.webView_delay).getMeasuredHeight() > 0); // measured on the screen (a WebView here has no frame)
        // the station search panel is hidden under the map on the delay tab
        assertEquals(map.findViewById(R.id.viewpager).getTop(), ((View) map.findViewById(R.id.webView_delay).getParent()).getTop());
        assertTrue(shadowOf((WebView) map.findViewById(R.id.webView_transfer)).getLastLoadedUrl().startsWith(RealConfig.GetTransferRouteMapUrl()));

        js(map, R.id.webView_delay, "info", "[\"2026/12/17 09:00\",\"ＪＲ本町線\",\"運転見合わせ\",\"本町駅で車両点検\",\"1JY\"]");
        Intent notice = shadowOf(map).getNextStartedActivity();
        assertEquals(RunInfoDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("ＪＲ本町線", notice.getStringExtra("rosen"));
        assertEquals("1JY", notice.getStringExtra("iconName"));

        map.findViewById(R.id.btn_transferSearch).performClick(); // unpaid: the login offer, the delay tab stays
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(map.findViewById(R.id.btn_delayStatus).isActivated());
        assertFalse(map.findViewById(R.id.btn_transferSearch).isActivated());

        TransferRouteMapActivity fromRunInfo = open(new Intent().putExtra("EXTRA_FROM_RUN_INFO", true)
                .putExtra("EXTRA_SECTION_CODE_LIST", "100101").putExtra("EXTRA_LINE_CODE", "1001").putExtra("EXTRA_INFO_CODE", "1001007"));
        assertTrue(shadowOf((WebView) fromRunInfo.findViewById(R.id.webView_delay)).getLastLoadedUrl()
                .endsWith("sections_code=100101&line_code=1001&info_code=1001007"));
        assertEquals(View.GONE, fromRunInfo.findViewById(R.id.btn_transferSearch).getVisibility());
    }

    /** A tab pressed while the nearby-station reply is still out: the pages load and show that tab. */
    @Test
    public void tabPressedBeforeThePagesLoad() throws Exception {
        GlobalConfig.IS_USER_100 = 1;
        TransferRouteMapActivity map = Robolectric.buildActivity(TransferRouteMapActivity.class, new Intent()).create().get();
        map.findViewById(R.id.btnShowTimetable).performClick();
        WebView timetable = map.findViewById(R.id.webView_timetable);
        await(() -> shadowOf(timetable).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, timetable.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.webView_delay).getVisibility());
    }

    @Test
    public void paidUserSearchesTimetableAndRouteFromTheMap() throws Exception {
        GlobalConfig.IS_USER_100 = 1; // the tabs' own gate (showActivity) reads it; the unpaid case is above
        TransferRouteMapActivity map = open(new Intent());
        JsonObject from = station("品川"), to = station("渋谷");

        map.findViewById(R.id.btnShowTimetable).performClick();
        js(map, R.id.webView_timetable, "ekiInfo", "[\"" + from.get("code").getAsString() + "\",\"品川\"]");
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent lines = shadowOf(map).getNextStartedActivity();
        assertEquals(ServiceTimeResultActivity.class.getName(), lines.getComponent().getClassName());
        assertEquals("品川", lines.getStringExtra("PUT_KEYWORD"));

        map.findViewById(R.id.btn_transferSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = map.findViewById(R.id.viewpager), maps = (View) map.findViewById(R.id.webView_transfer).getParent();
        assertEquals(panel.getTop(), maps.getTop()); // the search panel stays under the map until stations are picked
        js(map, R.id.webView_transfer, "start", "[" + from + "]");
        js(map, R.id.webView_transfer, "end", "[" + to + "]");
        assertEquals(panel.getBottom(), maps.getTop()); // then it opens above the map
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        page.getView().findViewById(R.id.btn_search).performClick();
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent preview = shadowOf(map).getNextStartedActivity();
        assertEquals(TransferPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(preview.getSerializableExtra("EXTRA_TRANSFER_DATA"));
    }

    /** Leaving the screen while a route search is still out: the search is dropped and opens nothing. */
    @Test
    public void leavingTheScreenWhileARouteSearchRuns() throws Exception {
        GlobalConfig.IS_USER_100 = 1;
        ActivityController<TransferRouteMapActivity> screen = Robolectric.buildActivity(TransferRouteMapActivity.class, new Intent()).setup();
        TransferRouteMapActivity map = screen.get();
        await(() -> shadowOf((WebView) map.findViewById(R.id.webView_delay)).getLastLoadedUrl() != null);
        map.findViewById(R.id.btn_transferSearch).performClick();
        js(map, R.id.webView_transfer, "start", "[" + station("品川") + "]");
        js(map, R.id.webView_transfer, "end", "[" + station("渋谷") + "]");
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        page.getView().findViewById(R.id.btn_search).performClick();
        PriorityAsyncTask<?, ?, ?> search = ReflectionHelpers.getField(page, "transferAsyncTask");
        screen.pause().stop().destroy();
        await(() -> search.getStatus() == PriorityAsyncTask.Status.FINISHED);
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** The screen re-created by the system (a configuration change): its route search page works as before. */
    @Test
    public void routeSearchPageAfterTheScreenIsRecreated() throws Exception {
        GlobalConfig.IS_USER_100 = 1;
        ActivityController<TransferRouteMapActivity> screen = Robolectric.buildActivity(TransferRouteMapActivity.class, new Intent()).setup();
        await(() -> shadowOf((WebView) screen.get().findViewById(R.id.webView_delay)).getLastLoadedUrl() != null);
        screen.recreate();
        TransferRouteMapActivity map = screen.get();
        await(() -> shadowOf((WebView) map.findViewById(R.id.webView_delay)).getLastLoadedUrl() != null);
        map.findViewById(R.id.btn_transferSearch).performClick();
        js(map, R.id.webView_transfer, "start", "[" + station("品川") + "]");
        js(map, R.id.webView_transfer, "end", "[" + station("渋谷") + "]");
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");

        page.getView().findViewById(R.id.txtView_calendar).performClick(); // the date picker opens in the screen's own container
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) map.findViewById(R.id.date_picker_view)).getChildCount() > 0);
        screen.pause().resume();                                           // and pausing closes it
        long now = SystemClock.uptimeMillis();                             // dragging the page down hides the search panel
        page.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        assertFalse(map.findViewById(R.id.btn_containerHide).isActivated());

        page.getView().findViewById(R.id.btn_search).performClick();
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(TransferPreviewActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    /** The date picker's search from a route map opened without the transfer screen: it applies the time like Complete. */
    @Test
    public void datePickerSearchWithoutTheTransferScreen() throws Exception {
        GlobalConfig.IS_USER_100 = 1;
        LifeRangerTransferActivity.tvSearchBtn = null;   // the transfer screen was never opened
        TransferRouteMapActivity map = open(new Intent());
        map.findViewById(R.id.btn_transferSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        TextView date = page.getView().findViewById(R.id.txtView_calendar);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = map.findViewById(R.id.date_picker_view);
        ((RadioButton) picker.findViewById(R.id.radioBtn_arrive)).setChecked(true);
        picker.findViewById(R.id.data_search_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TransferTimeType.ARRIVE, ((TransferRouteMapFragment) page).getCustomDatePicker().getTransferTimeType());
    }
}
