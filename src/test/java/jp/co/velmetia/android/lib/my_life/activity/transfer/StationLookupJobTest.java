package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferKeywordHistory;
import kr.co.velvenix.ekispert.api.data.Route;

/** Station / bus-stop lookup: keyword (801202) and its history, nearby stations (801100). */
@RunWith(RobolectricTestRunner.class)
public class StationLookupJobTest {

    @BeforeClass
    public static void server() {
        TransferSearchJobTest.server();
    }

    @After
    public void letSuggestionsArrive() throws InterruptedException {
        // typing also asks for suggestions: their reply must reach this test's looper, not the next test's
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity keywordScreen() {
        Intent intent = LifeRangerStatic.GetTransferKeywordActivity(RuntimeEnvironment.getApplication(), InputKeywordType.GOAL.ordinal());
        return Robolectric.buildActivity(LifeRangerKeywordActivity.class, intent).setup().get();
    }

    static void search(Activity screen, String keyword) {
        EditText input = screen.findViewById(R.id.et_search);
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void keywordHitIsKeptInHistoryAndNearbyStationsList() throws Exception {
        Activity screen = keywordScreen();
        search(screen, "恵比寿");
        Activity results = next(screen);
        ListView hits = results.findViewById(R.id.listView);
        await(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 2);
        hits.performItemClick(null, 1, 0);                        // the bus stop in front of the station
        Intent back = shadowOf(results).getNextStartedActivity();
        assertEquals(LifeRangerTransferActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(InputKeywordType.GOAL.ordinal(), back.getIntExtra(Key.PUT_KEYWORD_TYPE.name(), -1));
        Route.Point busStop = (Route.Point) back.getSerializableExtra(Key.PUT_DATA.name());
        assertEquals("bus", busStop.station.getType());

        // the next lookup lists it under history; a tap takes it back at once
        Activity again = keywordScreen();
        ListView history = again.findViewById(R.id.listView);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        ((ViewGroup) row.findViewById(R.id.container_sideList)).getChildAt(0).performClick();
        Route.Point fromHistory = (Route.Point) shadowOf(again).getNextStartedActivity().getSerializableExtra(Key.PUT_DATA.name());
        assertEquals(busStop.station.code, fromHistory.station.code);

        // nearby stations and stops around the current position
        again.findViewById(R.id.txt_nearStop).performClick();
        await(() -> history.getAdapter().getCount() > 1);
    }

    /** The commuter pass's station lookup lists the stations of the keyword history, trains only. */
    @Test
    public void passLookupListsHistoryStations() throws Exception {
        LifeDBStatic.AddTransferKeywordHistory(RuntimeEnvironment.getApplication(), "恵比寿", 22566, EkispertType.TRAIN.ordinal());
        LifeDBStatic.AddTransferKeywordHistory(RuntimeEnvironment.getApplication(), "恵比寿駅", 100, EkispertType.BUS.ordinal());
        Intent intent = LifeRangerStatic.GetTransferKeywordTeikiActivity(RuntimeEnvironment.getApplication(), InputKeywordType.START.ordinal(), true);
        Activity screen = Robolectric.buildActivity(LifeRangerKeywordActivity.class, intent).setup().get();
        ListView history = screen.findViewById(R.id.listView);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("恵比寿", ((HashMap<?, ?>) history.getAdapter().getItem(0)).get(TransferKeywordHistory.transfer_keyword_station_name.name()));
    }

    @Test
    public void unknownNameGetsTheNoHitPopup() throws Exception {
        Activity screen = keywordScreen();
        search(screen, "ｚｚ存在しない駅名ｑ");
        String noHit = screen.getString(R.string.search_no_data);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RouteDetailJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noHit) != null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void blankKeywordSearchesNothing() throws Exception {
        Activity screen = keywordScreen();
        search(screen, "  ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
