package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.history.HistoryForSearchMainListFragment;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.history.HistoryMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

/** The history, my-spot and my-route tabs of the search screen over the local database. */
public class HistoryJobTest extends AppTestBase {

    /** The row's content part, as SideScrollAdapter lays it out (the part a tap opens). */
    private static View row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((ViewGroup) view.findViewById(R.id.container_sideList)).getChildAt(0);
    }

    private static View side(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((ViewGroup) view.findViewById(R.id.container_sideList)).getChildAt(1);
    }

    @Test
    public void pickedResultsAndSavedSpotsAreListedOpenedAndRemoved() throws Exception {
        Activity seed = open(Activity.class, new Intent());
        SearchManager manager = new SearchManager(seed, null);
        manager.onMoveMap(SearchManager.MOVE_TYPE_ETC, "ラーメン 本店", "東京都新宿区西新宿1", "", 0, "0", 356900000, 1396990000, new NaviLocationData());
        ContentValues spot = new ContentValues();
        spot.put("title", "庭園");
        spot.put("address", "東京都新宿区内藤町11");
        spot.put("latitude", 356852000);
        spot.put("longitude", 1397100000);
        manager.onDataAddDatabase(10202, "庭園", spot);
        manager.setHome("自宅", "東京都中野区", "", 357000000, 1396650000, "");

        Activity main = open(SearchMainActivity.class, KeywordSearchJobTest.searchIntent());
        ListView list = main.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ラーメン 本店", ((HistoryListViewItem) list.getAdapter().getItem(0)).getTitle());
        row(list, 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(356900000, ((NaviLocationData) opened.getSerializableExtra("DATA")).getIntLatitude());

        main.findViewById(R.id.txt_mySpot).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("自宅", ((HistoryListViewItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("庭園", ((HistoryListViewItem) list.getAdapter().getItem(1)).getTitle());
        side(list, 1).findViewById(R.id.btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, manager.onDataReadDatabase(10202).size());
    }

    @Test
    public void emptyMyRoutesSayThereAreNone() throws Exception {
        Activity main = open(SearchMainActivity.class, KeywordSearchJobTest.searchIntent());
        main.findViewById(R.id.txt_myRoute).performClick();
        TextView none = main.findViewById(R.id.txt_no_data);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.nodata_search_route), none.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void spotRenamedOnTheHistoryScreenKeepsTheTypedName() throws Exception {
        Activity seed = open(Activity.class, new Intent());
        ContentValues spot = new ContentValues();
        spot.put("title", "庭園");
        spot.put("address", "東京都新宿区内藤町11");
        spot.put("latitude", 356852000);
        spot.put("longitude", 1397100000);
        SearchManager manager = new SearchManager(seed, null);
        manager.onDataAddDatabase(10202, "庭園", spot);

        HistoryMainActivity history = open(HistoryMainActivity.class, KeywordSearchJobTest.searchIntent());
        // the my-spot tab
        history.findViewById(R.id.txt_mySpot).performClick();
        ListView list = history.findViewById(R.id.listView);
        side(list, 0).findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.editText).setText("新宿御苑");
        dialog.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新宿御苑", manager.onDataReadDatabase(10202).get(0).get("title"));
        assertEquals("新宿御苑", ((HistoryListViewItem) list.getAdapter().getItem(0)).getTitle());
    }

    /** The keyword history list with its delete mode, hosted as a screen hosts it. */
    private static ListView keywordHistory(Activity seed, String... words) {
        SearchManager manager = new SearchManager(seed, null);
        for (String word : words) {
            ContentValues term = new ContentValues();
            term.put("integration_value", word);
            manager.onDataAddDatabase(SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY, word, term);
        }
        FragmentActivity host = open(FragmentActivity.class, KeywordSearchJobTest.searchIntent());
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HistoryForSearchMainListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.removeButton).performClick();
        return host.findViewById(R.id.listView);
    }

    @Test
    public void keywordCheckedForDeletionStaysCheckedWhenItsRowIsDrawnAgain() throws Exception {
        ListView list = keywordHistory(open(Activity.class, new Intent()), "ラーメン", "餃子");
        list.getAdapter().getView(0, null, list).<CheckBox>findViewById(R.id.chkBoxSearch).setChecked(true);
        // Scrolled off and back: the row is made again.
        CheckBox again = list.getAdapter().getView(0, null, list).findViewById(R.id.chkBoxSearch);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertTrue(again.isChecked());
        assertFalse(list.getAdapter().getView(1, null, list).<CheckBox>findViewById(R.id.chkBoxSearch).isChecked());
    }

    @Test
    public void deletingACheckedKeywordLeavesThePickedDestinationsAlone() throws Exception {
        Activity seed = open(Activity.class, new Intent());
        SearchManager manager = new SearchManager(seed, null);
        manager.onMoveMap(SearchManager.MOVE_TYPE_ETC, "ラーメン 本店", "東京都新宿区西新宿1", "", 0, "0", 356900000, 1396990000, new NaviLocationData());
        ListView list = keywordHistory(seed, "ラーメン");
        list.getAdapter().getView(0, null, list).<CheckBox>findViewById(R.id.chkBoxSearch).setChecked(true);
        ((View) list.getParent()).getRootView().findViewById(R.id.removeButtonSelect).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.onDataReadDatabase(SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY).size());
        assertEquals(1, manager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY).size());
        assertEquals(1, manager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_MYLOG_BEST).size());
    }
}
