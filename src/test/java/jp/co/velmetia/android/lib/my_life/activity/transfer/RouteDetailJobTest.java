package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalSubFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/** The actions of one route's detail: detour, route line map, later/earlier course, my clip, calendar, car position. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailJobTest {

    @BeforeClass
    public static void server() {
        TransferSearchJobTest.server();
    }

    /** The departure time the detail's header shows now (the header is drawn again for another course). */
    static String departure(Activity detail) {
        return ((TextView) detail.findViewById(R.id.txtView_total_route_top_date_s)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void detailActionsWork() throws Exception {
        Activity detail = TransferSearchJobTest.searchAndOpenRoute("大崎", "池袋",
                course -> Arrays.stream(course.route.lines).anyMatch(line -> line.information != null));
        View header = detail.getWindow().getDecorView();
        String first = departure(detail);
        // laid out on the screen: the route's sections below the header, and the notice row of a line with operation information
        assertTrue(detail.findViewById(R.id.scrollView).getHeight() > 0);
        View notice = detail.findViewById(R.id.container_information);
        assertTrue(notice.isShown() && notice.getHeight() > 0);
        // the notice opens the detour screen, which lists the line, and the detour search avoids it
        notice.performClick();
        Activity detour = TransferSearchJobTest.next(detail);
        ListView infoLines = detour.findViewById(R.id.listView);
        assertTrue(infoLines.getAdapter().getCount() > 0);
        int avoided = ((Line) infoLines.getAdapter().getItem(0)).code;
        detour.findViewById(R.id.btn_search_detour).performClick();
        await(() -> shadowOf(detour).peekNextStartedActivity() != null);
        Intent detoured = shadowOf(detour).getNextStartedActivity();
        assertTrue(detoured.getBooleanExtra("EXTRA_TRANSFER_DETOUR", false));
        Course[] courses = ((ResultSet) detoured.getSerializableExtra("EXTRA_TRANSFER_DATA")).course;
        assertTrue(courses.length > 0);
        assertTrue(Arrays.stream(courses).flatMap(c -> Arrays.stream(c.route.lines)).noneMatch(l -> l.code == avoided));

        // the route's line on a map (801240)
        header.findViewById(R.id.btn_show_route_map).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(RouteLineActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(((ResultSet) map.getSerializableExtra("EXTRA_TRANSFER_ROUTE_LINE_DATA")).course.length > 0);

        // the next course (re-search type 2), then back to the cached first one
        detail.findViewById(R.id.btn_total_route_after).performClick();
        await(() -> !departure(detail).equals(first));
        assertTrue(departure(detail).compareTo(first) > 0);
        detail.findViewById(R.id.btn_total_route_before).performClick();
        await(() -> departure(detail).equals(first));

        // my clip
        detail.findViewById(R.id.btn_transfer_clip).performClick();
        ArrayList<HashMap<String, Object>> clips = new ArrayList<>();
        LifeDBStatic.ReadHistoryKeywordTransfer(detail, InputKeywordType.NONE.ordinal(), HistoryPageID.MY_CLIP.ordinal(), clips, 10);
        assertEquals(1, clips.size());

        // the calendar entry
        detail.findViewById(R.id.btn_transfer_schedule).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertNotEquals(0L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0L));
        assertNotNull(calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    /** A route that changes trains, from a train whose cars are numbered 1..10 from the front. */
    static boolean changesFromCarsNumberedUp(Course c) {
        Route.Change change = c.route.lines.length > 1 ? c.route.lines[0].getChange(c.route.lines[1]) : null;
        return change != null && change.formations[0].number == 10 && change.formations[0].cars[0].number == 1;
    }

    /** The boarding-car position of a change: paid only, so a free user's tap asks to log in; behind the gate it shows the cars. */
    @Test
    public void carPositionOfAChange() throws Exception {
        Activity detail = TransferSearchJobTest.searchAndOpenRoute("池袋", "大崎", RouteDetailJobTest::changesFromCarsNumberedUp);
        TextView tap = find(detail.getWindow().getDecorView(), " " + detail.getString(R.string.mpoi_detail));
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // behind the gate: the intent the row builds for a paid user (TotalInfoSubAdapter.setStationChange)
        Course course = null;
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof TotalSubFragment && changesFromCarsNumberedUp(((TotalSubFragment) f).getCourse())) {
                course = ((TotalSubFragment) f).getCourse();  // the pager also holds the other courses' pages
            }
        }
        Line line = course.route.lines[0];
        Route.Change change = line.getChange(course.route.lines[1]);
        Intent intent = new Intent(detail, TransferChangeActivity.class)
                .putExtra("EXTRA_TRANSFER_POSITION_DATA", change)
                .putExtra("EXTRA_TRANSFER_POSITION_LINE_NAME", line.name)
                .putExtra("EXTRA_FROM_MAP", false)
                .putExtra("EXTRA_TRANSFER_POSITION_STATION_NAME", course.route.points[0].station.name);
        Activity position = Robolectric.buildActivity(TransferChangeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(line.name, ((TextView) position.findViewById(R.id.riding_line_info)).getText().toString());
        ViewGroup cars = position.findViewById(R.id.riding_info);
        Route.Formation formation = change.formations[0];
        assertEquals(formation.number, cars.getChildCount());
        int withMeans = 0, tappable = 0;
        for (int k = 0; k < formation.number; k++) {
            withMeans += formation.cars[k].means != null ? 1 : 0;
            tappable += cars.getChildAt(k).hasOnClickListeners() ? 1 : 0;
        }
        assertTrue(withMeans > 0);
        assertEquals(withMeans, tappable);
        // laid out on the screen: the cars from car 1, the arrow to the left of the direction of travel
        assertTrue(cars.getHeight() > 0);
        assertEquals("1", ((TextView) cars.getChildAt(0).findViewById(R.id.riding_info_number)).getText().toString());
        assertTrue(position.findViewById(R.id.direction_arrow).getRight() <= position.findViewById(R.id.directionIcon).getLeft());
    }

    /** Station information from the route: a section's timetable names the route's own line; the arrival station answers for itself. */
    @Test
    public void stationInformationFollowsTheRoute() throws Exception {
        Activity detail = TransferSearchJobTest.searchAndOpenRoute("大崎", "池袋");
        TotalSubFragment page = null;
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (page == null && f instanceof TotalSubFragment && f.getView() != null) {
                page = (TotalSubFragment) f;
            }
        }
        Course course = page.getCourse();
        ListView rows = page.getView().findViewById(R.id.preview_route_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgBtn_total_route_timetable).performClick();
        Activity section = TransferSearchJobTest.next(detail);
        assertEquals(course.route.lines[0].name, ((TextView) section.findViewById(R.id.txt_rosen_name)).getText().toString());

        int last = rows.getAdapter().getCount() - 1;
        rows.getAdapter().getView(last, null, rows).findViewById(R.id.imgBtn_total_route_timetable_end).performClick();
        Activity arrival = TransferSearchJobTest.next(detail);
        ResultSet info = (ResultSet) ((STReqParams) arrival.getIntent().getSerializableExtra("EXTRA_TRANSFER_POSITION_DATA")).object;
        assertEquals(course.route.points[course.route.points.length - 1].station.code, info.points[0].station.code);
        assertNotEquals(arrival.getString(R.string.no_info), ((TextView) arrival.findViewById(R.id.txtView_exit)).getText().toString());
        // its link names the convenience stores around the station that it searches
        TextView near = arrival.findViewById(R.id.txt_start_search_info);
        assertTrue(near.getText().toString().contains(arrival.getString(R.string.near_convenience)));
        near.performClick();
        assertEquals(NearCategoryData.CONVENIENCE, shadowOf(arrival).getNextStartedActivity().getSerializableExtra("EXTRA_CATEGORY_TYPE"));
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            TextView t = find(((ViewGroup) v).getChildAt(k), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
