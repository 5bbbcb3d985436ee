package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.next;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/** Commuter pass: main screen, search between two stations (801221), pick a route, save it. */
@RunWith(RobolectricTestRunner.class)
public class CommuterPassJobTest {

    @BeforeClass
    public static void server() {
        TransferSearchJobTest.server();
    }

    @Test
    public void passIsSearchedAndSaved() throws Exception {
        Activity main = Robolectric.buildActivity(TransferteikiMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rel_teiki_search).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        ActivityController<TransferTeikiActivity> teiki = Robolectric.buildActivity(TransferTeikiActivity.class, input).setup();
        pick(teiki, R.id.relativeLayout_keyword_input_start, "目黒");
        assertFalse(teiki.get().findViewById(R.id.btn_teiki_search).isEnabled());   // no goal yet
        pick(teiki, R.id.relativeLayout_keyword_input_goal, "上野");
        assertTrue(teiki.get().findViewById(R.id.btn_teiki_search).isEnabled());
        teiki.get().findViewById(R.id.btn_teiki_search).performClick();

        Activity preview = next(teiki.get());
        assertEquals(TransferTeikiPreviewActivity.class, preview.getClass());
        ListView routes = preview.findViewById(R.id.listView);
        await(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        routes.performItemClick(null, 0, 0);
        Activity detail = next(preview);
        assertEquals(TransferTeikiPreviewSubActivity.class, detail.getClass());

        GlobalValue values = new GlobalValue(detail);
        assertEquals("", values.getValue("EXTRA_COST_SERIALIZEDATA", ""));
        detail.findViewById(R.id.rel_teiki_save).performClick();
        assertFalse(values.getValue("EXTRA_COST_SERIALIZEDATA", "").isEmpty());
        assertEquals("目黒", values.getValue("EXTRA_COST_START_STATION_NAME", ""));
        // after the saved-popup the transfer top screen comes back, showing the saved pass
        Activity top = next(detail);
        assertEquals(LifeRangerTransferActivity.class, top.getClass());
        assertEquals(top.getString(R.string.transfer_top_teiki, top.getString(R.string.transfer_top_teiki_route, "目黒", "上野")),
                ((TextView) top.findViewById(R.id.txtView_transfer_teiki)).getText().toString());
    }
}
