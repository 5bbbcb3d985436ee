package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.KeywordSearchJobTest;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/** Address drill-down from the search screen's address button, step by step, to the point on the map. */
public class AddressSearchJobTest extends AppTestBase {

    private static Activity openAddress() throws InterruptedException {
        Activity main = open(SearchMainActivity.class, KeywordSearchJobTest.searchIntent());
        main.findViewById(R.id.imgBtn_address).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressMainActivity.class.getName(), next.getComponent().getClassName());
        return open(AddressMainActivity.class, next);
    }

    /** Taps the last row of each list the screen shows until a screen with the point opens. */
    private static Intent lastRowsUntilThePoint(Activity address) throws InterruptedException {
        Intent point = null;
        for (int step = 0; step < 9 && point == null; step++) {
            ListView list = address.findViewById(R.id.fragmentLinearLayout).findViewById(R.id.listView);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
            for (int i = 0; i < 40 && point == null && address.findViewById(R.id.listView) == list; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
                point = shadowOf(address).getNextStartedActivity();
            }
        }
        assertEquals(RouteSettingViewActivity.class.getName(), point == null ? null : point.getComponent().getClassName());
        return point;
    }

    /** The last row of every step: 沖縄県, its last city and so on down to the last gou, whose point is in Okinawa. */
    @Test
    public void eachStepNarrowsUntilThePointOpens() throws Exception {
        Intent point = lastRowsUntilThePoint(openAddress());
        NaviLocationData data = (NaviLocationData) point.getSerializableExtra("DATA");
        assertTrue(data.getAddress(), data.getAddress().startsWith("那覇市") && data.getAddress().endsWith("号"));
        assertEquals(26.21, data.getLatitude(), 0.1);
        assertEquals(127.68, data.getLongitude(), 0.1);
    }

    private static void type(Activity address, String text) {
        android.widget.EditText input = address.findViewById(R.id.inputEditText);
        input.setText(text);
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    }

    /** A typed address down to the chome lists its banchi; a banchi's last gou is a point in that city. */
    @Test
    public void typedChomeLeadsThroughItsBanchiToThePoint() throws Exception {
        Activity address = openAddress();
        type(address, "京都府京都市上京区栄町2丁目");
        await(() -> shadowOf(address).peekNextStartedActivity() != null);
        Intent point = lastRowsUntilThePoint(open(AddressMainActivity.class, shadowOf(address).getNextStartedActivity()));
        NaviLocationData data = (NaviLocationData) point.getSerializableExtra("DATA");
        assertTrue(data.getAddress(), data.getAddress().startsWith("京都府京都市上京区栄町2丁目30番地") && data.getAddress().endsWith("号"));
        assertEquals(35.02, data.getLatitude(), 0.1);
        assertEquals(135.76, data.getLongitude(), 0.1);
    }

    @Test
    public void freeTextOpensItsStepOrStaysWhenNothingMatches() throws Exception {
        Activity address = openAddress();
        type(address, "京都府");
        await(() -> shadowOf(address).peekNextStartedActivity() != null);
        Intent cities = shadowOf(address).getNextStartedActivity();
        assertEquals(AddressMainActivity.class.getName(), cities.getComponent().getClassName());
        ListView list = open(AddressMainActivity.class, cities).findViewById(R.id.listView);
        assertTrue(list.getAdapter().getCount() > 0);

        Activity again = openAddress();
        int count = ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount();
        type(again, "どこでもない");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertEquals(count, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
