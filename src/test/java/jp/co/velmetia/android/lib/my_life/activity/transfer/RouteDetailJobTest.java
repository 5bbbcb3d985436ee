package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import kr.co.velvenix.ekispert.api.data.ResultSet;

/** The actions of one route's detail: route line map, later/earlier course, my clip, calendar. */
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
    public void detailActionsWork() throws Exception {
        Activity detail = TransferSearchJobTest.searchAndOpenRoute("大崎", "池袋");
        View header = detail.getWindow().getDecorView();
        String first = departure(detail);
        // no line of the stand-in's routes carries information: no detour entry
        assertEquals(View.GONE, detail.findViewById(R.id.container_information).getVisibility());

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
}
