package jp.co.velmetia.android.lib.my_life.activity.run_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import stubserver.StubServer;

/** Train operation info: the list from 400011, the unpaid tap, and the detail with its line symbol. */
@RunWith(RobolectricTestRunner.class)
public class RunInfoJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void listShowsAffectedLinesAndTapAsksUnpaidUserToLogIn() throws Exception {
        Activity screen = Robolectric.buildActivity(RunInfoActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertNotNull(list.getAdapter());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0); // laid out on the screen, its rows shown
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_run_info_area).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.txtRunInfoRosen)).getText().toString().endsWith("線"));
        assertTrue(((TextView) row.findViewById(R.id.txtRunInfoDate)).getText().toString().endsWith("~"));

        assertTrue(!GlobalConfig.isPaidUser()); // as the stand-in's login answers
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsTheLineSymbolNamedByTheIconOnly() {
        // as TransferRouteMapActivity builds it from the route map's "info" callback
        Intent intent = new Intent().putExtra("date", "2026/12/17 09:00").putExtra("rosen", "ＪＲ本町線")
                .putExtra("title", "運転見合わせ").putExtra("content", "本町駅で車両点検").putExtra("iconName", "1JY");
        Activity detail = Robolectric.buildActivity(RunInfoDetailActivity.class, intent).setup().get();
        assertEquals("ＪＲ本町線", ((TextView) detail.findViewById(R.id.txtRunInfoDetailRosen)).getText().toString());
        ImageView icon = detail.findViewById(R.id.img_transfer_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.t_1jy, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // from a route detail notice: no icon name, no symbol
        Intent notice = new Intent().putExtra("rosen", "ＪＲ本町線").putExtra("title", "遅延").putExtra("content", "-");
        Activity plain = Robolectric.buildActivity(RunInfoDetailActivity.class, notice).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.img_transfer_icon).getVisibility());
    }
}
