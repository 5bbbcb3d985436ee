package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.await;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.next;
import static jp.co.velmetia.android.lib.my_life.activity.transfer.TransferSearchJobTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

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
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, where the pass's sections show below its prices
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
        TextView noTime = RouteDetailJobTest.find(detail.getWindow().getDecorView(), "00:00"); // a pass's section has no times
        assertTrue(noTime != null && !noTime.isShown());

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
        // and so do the search conditions
        top.findViewById(R.id.txtView_transfer_setting).performClick();
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_teiki)).getText().toString();
        assertTrue(shown, shown.contains("目黒") && shown.contains("上野"));
        ShadowDialog.getLatestDialog().dismiss();

        // the pass's screen: one button searches a new pass to change it, the other deletes it after asking
        Activity saved = Robolectric.buildActivity(TransferteikiMainActivity.class, new Intent()).setup().get();
        String delete = ((TextView) ((ViewGroup) saved.findViewById(R.id.rel_teiki_reset)).getChildAt(0)).getText().toString();
        assertNotEquals(delete, ((TextView) saved.findViewById(R.id.txt_teiki_search)).getText().toString());
        saved.findViewById(R.id.rel_teiki_search).performClick();
        assertEquals(TransferTeikiActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        saved.findViewById(R.id.rel_teiki_reset).performClick();
        RouteDetailJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved.getString(R.string.alert_button_yes)).performClick();
        assertEquals("", values.getValue("EXTRA_COST_SERIALIZEDATA", ""));
        assertEquals(saved.getString(R.string.teiki_main_btn), ((TextView) saved.findViewById(R.id.txt_teiki_search)).getText().toString());
    }

    /** A period's price, like the rest of its row, opens and closes that period's list. */
    @Test
    public void periodPriceOpensItsList() throws Exception {
        ActivityController<TransferTeikiActivity> teiki = Robolectric.buildActivity(TransferTeikiActivity.class, new Intent()).setup();
        pick(teiki, R.id.relativeLayout_keyword_input_start, "目黒");
        pick(teiki, R.id.relativeLayout_keyword_input_goal, "上野");
        teiki.get().findViewById(R.id.btn_teiki_search).performClick();
        Activity preview = next(teiki.get());
        ListView routes = preview.findViewById(R.id.listView);
        await(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        routes.performItemClick(null, 0, 0);
        Activity detail = next(preview);
        View price = detail.findViewById(R.id.txt_teiki1_value);
        View list = ((View) price.getParent().getParent()).findViewById(R.id.lin_teiki1_container);
        assertFalse(list.isShown());
        price.performClick();
        assertTrue(list.isShown());
    }

    /** A route's fare button offers the pass search for that route, which opens with its stations. */
    @Test
    public void passIsSearchedForARouteFromItsFare() throws Exception {
        Activity detail = TransferSearchJobTest.searchAndOpenRoute("目黒", "上野",
                course -> Arrays.stream(course.route.points).allMatch(p -> "train".equals(p.station.type))); // a pass is for trains
        detail.findViewById(R.id.btn_transfer_total_cost).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.txt_teiki)).getText().toString().contains("定期券を検索"));
        offer.findViewById(R.id.rel_pop_search).performClick();
        Activity teiki = Robolectric.buildActivity(TransferTeikiActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen fills its fields a moment after it opens
        assertEquals("目黒", ((TextView) teiki.findViewById(R.id.relativeLayout_keyword_input_start).findViewById(R.id.editTxt_input_keyword)).getText().toString());
        assertEquals("上野", ((TextView) teiki.findViewById(R.id.relativeLayout_keyword_input_goal).findViewById(R.id.editTxt_input_keyword)).getText().toString());
        assertTrue(teiki.findViewById(R.id.btn_teiki_search).isEnabled());
    }
}
