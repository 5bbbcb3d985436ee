package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.KeywordSearchJobTest;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import stubserver.StubServer;

/** Spot detail: the point as a search result opens it, saved as my spot, shared; a free user's point buttons. */
@RunWith(RobolectricTestRunner.class)
public class RouteSettingJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void leave() {
        KeywordSearchJobTest.leaveAll();
    }

    /** What SearchManager.onMoveMap builds for a picked search result. */
    static Intent spot(Activity from) {
        return new SearchManager(from, null).onMoveMap(SearchManager.MOVE_TYPE_ETC, "新宿御苑", "東京都新宿区内藤町11", "03-3350-0151",
                0, "0", 356852000, 1397100000, new NaviLocationData());
    }

    @Test
    public void spotIsSavedAsMySpotAndShared() throws Exception {
        Activity from = KeywordSearchJobTest.open(Activity.class, new Intent());
        Activity screen = KeywordSearchJobTest.open(RouteSettingViewActivity.class, spot(from));
        assertEquals("新宿御苑", ((TextView) screen.findViewById(R.id.route_setting_title)).getText().toString());

        screen.findViewById(R.id.route_setting_favorit_button).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("新宿御苑", ((EditText) save.findViewById(R.id.editText)).getText().toString());
        ((EditText) save.findViewById(R.id.editText)).setText("庭園");
        save.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<HashMap<String, String>> spots = new SearchManager(screen, null).onDataReadDatabase(10202);
        assertEquals("庭園", spots.get(0).get("title"));
        assertEquals("356852000", spots.get(0).get("latitude"));

        screen.findViewById(R.id.route_setting_sns_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void freeUserSettingTheDestinationGetsTheLoginInstead() throws Exception {
        Activity from = KeywordSearchJobTest.open(Activity.class, new Intent());
        Activity screen = KeywordSearchJobTest.open(RouteSettingViewActivity.class, spot(from));
        NaviLocationData before = RouteManager.getInstance().getPoint(3);
        screen.findViewById(R.id.route_setting_destination_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webViews)); // the login page
        assertEquals(before, RouteManager.getInstance().getPoint(3));
    }
}
