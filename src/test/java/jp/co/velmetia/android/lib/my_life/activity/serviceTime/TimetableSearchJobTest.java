package jp.co.velmetia.android.lib.my_life.activity.serviceTime;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STHeaderListAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.layout.SideIndexListViewLayout;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.TimeTable;
import stubserver.StubServer;

/** Timetable search: keyword -> station -> line -> direction -> timetable, and one train's stops; a bus stop's runs. */
@RunWith(RobolectricTestRunner.class)
public class TimetableSearchJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void letSuggestionsArrive() throws InterruptedException {
        // typing also asks for suggestions: their reply must reach this test's looper, not the next test's
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity screen, int row) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
    }

    /** The keyword search screen sends word; returns the screen that lists what it found. */
    private Activity keywordResults(String word) throws Exception {
        Activity search = Robolectric.buildActivity(ServiceTimeSearchActivity.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.input_searchBar)).setText(word);
        search.findViewById(R.id.btn_search).performClick();
        return next(search);
    }

    @Test
    public void keywordLeadsThroughLineAndDirectionToTimetableAndTrainStops() throws Exception {
        Activity keyword = keywordResults("品川");     // the station and the bus stop found
        pick(keyword, 0);                         // the station: its lines (801201)
        Activity lines = next(keyword);
        pick(lines, 0);
        Activity directions = next(lines);
        ListView dirList = directions.findViewById(R.id.listView);
        await(() -> dirList.getAdapter() != null);
        pick(directions, 0);                      // 801300
        Activity table = next(directions);
        assertEquals(ServiceTimeTableActivity.class, table.getClass());
        String towards = ((TextView) table.findViewById(R.id.txtView_top_bar_transfer_line2)).getText().toString();
        assertTrue(towards, towards.endsWith("方面") && !towards.endsWith("方面方面")); // the direction, named once
        STReqParams params = (STReqParams) table.getIntent().getSerializableExtra(Key.PUT_REQ_PARAM.name());
        TimeTable timeTable = ((ResultSet) params.object).timeTable[0];
        ListView departures = table.findViewById(R.id.pinnedSectionListView);
        await(() -> departures.getAdapter() != null && departures.getAdapter().getCount() > timeTable.hourTables.length);
        await(() -> departures.getChildCount() > 0); // laid out on the screen: the pager's table shows its rows
        assertTrue(table.findViewById(R.id.viewpager).getHeight() > 0);
        ArrayList<HashMap<String, Object>> history = new ArrayList<>();
        LifeDBStatic.ReadServiceTimeHistory(table, history, 10);
        assertEquals(1, history.size());

        // A departure's stops (801600); the tap is for paid users, so the detail starts as the table builds it
        STReqParams detail = new STReqParams();
        detail.depth = ViewDepth.TIME_TABLE_DETAIL.ordinal();
        detail.trainCode = timeTable.hourTables[0].minuteTables[0].stop.lineCode;
        detail.type = params.type;
        Object[] reply = new Object[1];
        new STAsyncTask(table, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        }).execute(detail);
        await(() -> reply[0] != null);
        Intent intent = new Intent(table, ServiceTimeTableDetailActivity.class)
                .putExtra("EXTRA_TRANSFER_DATA", (ResultSet) reply[0])
                .putExtra("EXTRA_TYPE_CALL_PAGE", params.type)
                .putExtra(Key.PUT_KEYWORD.name(), params.keyword);
        Activity stops = Robolectric.buildActivity(ServiceTimeTableDetailActivity.class, intent).setup().get();
        ListView stopList = stops.findViewById(R.id.listView);
        assertEquals(((ResultSet) reply[0]).lines[0].stops.length, stopList.getAdapter().getCount());
        TextView first = stopList.getAdapter().getView(0, null, stopList).findViewById(R.id.txt_name);
        assertEquals(params.keyword, first.getText().toString());
    }

    @Test
    public void busStopLeadsThroughRouteAndStopToItsRuns() throws Exception {
        Activity keyword = keywordResults("横浜");
        pick(keyword, 1);                         // the bus stop in front of the station: its routes (801201)
        Activity routes = next(keyword);
        pick(routes, 0);                          // the route's stops (801401)
        Activity stops = next(routes);
        pick(stops, 2);                           // the runs to that stop (801400)
        Activity table = next(stops);
        assertEquals(ServiceTimeTableActivity.class, table.getClass());
        STReqParams params = (STReqParams) table.getIntent().getSerializableExtra(Key.PUT_REQ_PARAM.name());
        Line[] runs = ((ResultSet) params.object).timeTable[0].lines;
        ListView departures = table.findViewById(R.id.pinnedSectionListView);
        await(() -> departures.getAdapter() != null && departures.getAdapter().getCount() > runs.length);
        View first = departures.getAdapter().getView(1, null, departures);   // after the first hour's header
        String leaves = runs[0].departureState.getDateTextBus_HHmm(), arrives = runs[0].arrivalState.getDateTextBus_HHmm();
        assertEquals(leaves, ((TextView) first.findViewById(R.id.timetable_item_time)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.line_arrival_time)).getText().toString().contains(arrives));
        assertTrue(arrives.compareTo(leaves) > 0);
    }

    @Test
    public void busRouteOfTheSecondInformationEntryIsTheOneTapped() throws Exception {
        Activity keyword = keywordResults("横浜");
        pick(keyword, 1);
        Intent intent = next(keyword).getIntent();
        ResultSet result = (ResultSet) ((STReqParams) intent.getSerializableExtra(Key.PUT_REQ_PARAM.name())).object;
        Line[] all = result.information[0].lines;
        assertTrue(all.length > 1);
        Information second = new Information();   // the stop's routes listed in two entries
        second.lines = Arrays.copyOfRange(all, 1, all.length);
        result.information[0].lines = new Line[] {all[0]};
        result.information = new Information[] {result.information[0], second};
        ServiceTimeResultActivity routes = Robolectric.buildActivity(ServiceTimeResultActivity.class, intent).setup().get();
        pick(routes, 1);
        assertEquals(all[1].name, routes.getStReqParams().rosenName);
    }

    @Test
    public void busRunWithoutArrivalTimeShowsNone() throws Exception {
        Activity keyword = keywordResults("横浜");
        pick(keyword, 1);
        Activity routes = next(keyword);
        pick(routes, 0);
        Activity stops = next(routes);
        pick(stops, 2);
        Intent intent = next(stops).getIntent();
        STReqParams params = (STReqParams) intent.getSerializableExtra(Key.PUT_REQ_PARAM.name());
        ((ResultSet) params.object).timeTable[0].lines[0].arrivalState.dateTime.text = "";   // no arrival given
        Activity table = Robolectric.buildActivity(ServiceTimeTableActivity.class, intent).setup().get();
        ListView departures = table.findViewById(R.id.pinnedSectionListView);
        await(() -> departures.getAdapter() != null && departures.getAdapter().getCount() > 1);
        View first = departures.getAdapter().getView(1, null, departures);
        assertEquals(View.GONE, first.findViewById(R.id.line_arrival_time).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, tall enough for the side index's labels
    public void sideIndexFollowsTheTimetableAndItsRefreshedData() throws Exception {
        Activity keyword = keywordResults("横浜");
        pick(keyword, 1);
        Activity routes = next(keyword);
        pick(routes, 0);
        Activity stops = next(routes);
        pick(stops, 2);
        Activity table = next(stops);
        ListView departures = table.findViewById(R.id.pinnedSectionListView);
        await(() -> departures.getAdapter() != null && departures.getChildCount() > 0);
        SideIndexListViewLayout side = (SideIndexListViewLayout) departures.getParent();
        LinearLayout bar = side.findViewById(R.id.sideIndexItemLayout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(side.getWidth(), side.getHeight(), Bitmap.Config.ARGB_8888));
        STHeaderListAdapter shown = (STHeaderListAdapter) departures.getAdapter();
        side.setAdapterData(shown);
        side.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // laid out again with the indicator sized
        assertEquals(String.valueOf(shown.sectionNumber.get(0)), ((TextView) bar.getChildAt(0)).getText().toString());

        STHeaderListAdapter refreshed = new STHeaderListAdapter(table,
                new ArrayList<>(Arrays.asList("08:05&横浜駅&08:30", "09:15&横浜駅&09:40", "10:30&横浜駅&10:55")),
                EkispertType.BUS.ordinal(), "", 0);
        departures.setAdapter(refreshed);
        side.setAdapterData(refreshed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // laid out before it is drawn
        side.draw(canvas);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("8", "9", "10"), labels);
    }

    @Test
    public void blankKeywordSendsNothing() throws Exception {
        Activity search = Robolectric.buildActivity(ServiceTimeSearchActivity.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.input_searchBar)).setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
