package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

/** Spot detail: the point as a search result opens it, saved as my spot; a free user's point buttons. */
public class RouteSettingJobTest extends AppTestBase {

    /** What SearchManager.onMoveMap builds for a picked search result. */
    static Intent spot(Activity from) {
        return new SearchManager(from, null).onMoveMap(SearchManager.MOVE_TYPE_ETC, "新宿御苑", "東京都新宿区内藤町11", "03-3350-0151",
                0, "0", 356852000, 1397100000, new NaviLocationData());
    }

    @Test
    public void spotIsSavedAsMySpot() throws Exception {
        Activity from = open(Activity.class, new Intent());
        Activity screen = open(RouteSettingViewActivity.class, spot(from));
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
    }

    @Test
    public void freeUserSettingTheDestinationGetsTheLoginInstead() throws Exception {
        Activity from = open(Activity.class, new Intent());
        Activity screen = open(RouteSettingViewActivity.class, spot(from));
        NaviLocationData before = RouteManager.getInstance().getPoint(3);
        screen.findViewById(R.id.route_setting_destination_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webViews)); // the login page
        assertEquals(before, RouteManager.getInstance().getPoint(3));
    }
}
