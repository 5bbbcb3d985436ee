package jp.co.velmetia.android.lib.my_life.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import stubserver.StubServer;

/** Transfer route search: start and goal picked by keyword, search, results, one route's detail. */
@RunWith(RobolectricTestRunner.class)
public class TransferSearchJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
        // set by the splash (MapActivity) before any screen opens; GeneralSupportActivity restarts the app without it
        GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(RuntimeEnvironment.getApplication());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the screen to start the next one, and starts it as the system would. */
    public static Activity next(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Taps a field of the input screen, searches the keyword, takes the first hit back to the input screen. */
    static void pick(ActivityController<? extends Activity> top, int field, String keyword) throws Exception {
        top.get().findViewById(field).findViewById(R.id.editTxt_input_keyword).performClick();
        Activity keywordScreen = next(top.get());
        EditText input = keywordScreen.findViewById(R.id.et_search);
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity results = next(keywordScreen);   // the station of that name (and a bus stop, but not for a pass)
        ListView list = results.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        await(() -> shadowOf(results).peekNextStartedActivity() != null);
        top.newIntent(shadowOf(results).getNextStartedActivity());
    }

    /** The transfer top screen with a start and a goal picked by keyword. */
    static ActivityController<LifeRangerTransferActivity> topWith(String from, String to) throws Exception {
        ActivityController<LifeRangerTransferActivity> top = Robolectric.buildActivity(LifeRangerTransferActivity.class, new Intent()).setup();
        pick(top, R.id.relativeLayout_keyword_input_start, from);
        pick(top, R.id.relativeLayout_keyword_input_goal, to);
        return top;
    }

    /** Searches between two picked stations and opens the first route's detail. */
    public static Activity searchAndOpenRoute(String from, String to) throws Exception {
        return searchAndOpenRoute(from, to, course -> true);
    }

    /** Searches between two picked stations and opens the detail of the first route that fits. */
    static Activity searchAndOpenRoute(String from, String to, Predicate<Course> fits) throws Exception {
        ActivityController<LifeRangerTransferActivity> top = topWith(from, to);
        TextView search = top.get().findViewById(R.id.txtView_transfer_search);
        assertTrue(search.isEnabled());
        search.performClick();

        Activity preview = next(top.get());
        assertEquals(TransferPreviewActivity.class, preview.getClass());
        ResultSet result = (ResultSet) preview.getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");
        assertTrue(result.course.length > 0);
        ListView routes = preview.findViewById(R.id.listView);
        await(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        int row = 0;
        while (!fits.test((Course) routes.getAdapter().getItem(row))) {
            row++;
        }
        routes.performItemClick(null, row, 0);
        return next(preview);
    }

    @Test
    public void pickedStationsAreSearchedAndARouteOpens() throws Exception {
        // Japanese names go out as a 4-byte Shift_JIS length and Shift_JIS bytes; the stand-in reads them that way
        Activity detail = searchAndOpenRoute("品川", "新宿");
        assertEquals(TransferPreviewSubActivity.class, detail.getClass());
        TextView from = detail.findViewById(R.id.txtView_total_route_top_date_s);
        assertTrue(from.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void sameStartAndGoalOpensNoResults() throws Exception {
        ActivityController<LifeRangerTransferActivity> top = topWith("渋谷", "渋谷");
        top.get().findViewById(R.id.txtView_transfer_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(top.get()).getNextStartedActivity());
        top.pause().resume();   // the screen reads its history again: the refused search is not in it
        assertEquals(0, ((ListView) top.get().findViewById(R.id.listView_history)).getCount());
    }

    /** The texts a history row shows (its content, not the side buttons beyond its edge). */
    static String shown(View row) {
        View content = ((ViewGroup) row.findViewById(R.id.container_sideList)).getChildAt(0);
        return texts(content, new StringBuilder()).toString();
    }

    /** A finger on the list at row's height: down at the first x, through the others, up at the last. */
    static void touch(ListView list, View row, float... xs) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int k = 0; k < xs.length + 1; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, action, xs[Math.min(k, xs.length - 1)], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText());
        }
        for (int k = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            texts(((ViewGroup) v).getChildAt(k), out);
        }
        return out;
    }

    /** The top screen's history pages: searched routes, a clip that opens its route, a row deleted with its side button. */
    @Test
    public void historyPagesListWhatWasSearchedAndClipped() throws Exception {
        Activity detail = searchAndOpenRoute("品川", "新宿");
        String departure = RouteDetailJobTest.departure(detail);
        detail.findViewById(R.id.btn_transfer_clip).performClick();
        searchAndOpenRoute("渋谷", "上野");

        Activity top = Robolectric.buildActivity(LifeRangerTransferActivity.class, new Intent()).setup().get();
        ListView history = top.findViewById(R.id.listView_history);
        await(() -> history.getChildCount() == 2);
        assertEquals("渋谷→上野", shown(history.getChildAt(0)));   // the latest first
        assertEquals("品川→新宿", shown(history.getChildAt(1)));

        top.findViewById(R.id.txtView_history_tab_clip).performClick();
        await(() -> history.getChildCount() == 1);
        assertTrue(shown(history.getChildAt(0)).startsWith("品川→新宿"));
        touch(history, history.getChildAt(0), 100);
        Activity clip = next(top);
        assertEquals(TransferPreviewSubActivity.class, clip.getClass());
        assertEquals(departure, RouteDetailJobTest.departure(clip));

        top.findViewById(R.id.txtView_history_tab_route).performClick();
        await(() -> history.getChildCount() == 2);
        View row = history.getChildAt(0), remove = row.findViewById(R.id.btn_remove);
        float w = history.getWidth();
        touch(history, row, w * 0.9f, w * 0.7f, w * 0.5f, w * 0.3f, w * 0.1f);   // swiped left: the side buttons show
        int[] at = new int[2], list = new int[2];
        remove.getLocationInWindow(at);
        history.getLocationInWindow(list);
        float x = at[0] - list[0] + remove.getWidth() / 2f;
        assertTrue(x > 0 && x < w);
        touch(history, row, x);
        Dialog ask = ShadowDialog.getLatestDialog();
        RouteDetailJobTest.find(ask.getWindow().getDecorView(), top.getString(R.string.alert_button_yes)).performClick();
        await(() -> history.getChildCount() == 1);
        assertEquals("品川→新宿", shown(history.getChildAt(0)));
    }

    /** A time picked on the results screen searches again; the results shown anew keep that time for the next search. */
    @Test
    public void timePickedOnTheResultsStaysForTheNextSearch() throws Exception {
        ActivityController<LifeRangerTransferActivity> top = topWith("品川", "新宿");
        top.get().findViewById(R.id.txtView_transfer_search).performClick();
        await(() -> shadowOf(top.get()).peekNextStartedActivity() != null);
        ActivityController<TransferPreviewActivity> preview = Robolectric.buildActivity(TransferPreviewActivity.class,
                shadowOf(top.get()).getNextStartedActivity()).setup();
        long first = preview.get().getCustomDatePicker().getTime();
        preview.get().findViewById(R.id.txtView_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the picker slides up once it is laid out
        preview.get().findViewById(R.id.btn_plus_five_minute).performClick();
        preview.get().findViewById(R.id.data_search_text).performClick();
        await(() -> shadowOf(preview.get()).peekNextStartedActivity() != null);
        Intent again = shadowOf(preview.get()).getNextStartedActivity();
        long picked = again.getLongExtra("EXTRA_KEY_TIME", 0);
        assertTrue(picked > first);   // five minutes on, to the minute
        preview.newIntent(again);
        assertEquals(picked, preview.get().getCustomDatePicker().getTime());
    }

    /** The search conditions dialog: a ticket type picked there goes into the next search's request. */
    @Test
    public void conditionPickedInTheDialogGoesIntoTheNextSearch() throws Exception {
        ActivityController<LifeRangerTransferActivity> top = topWith("品川", "新宿");
        top.get().findViewById(R.id.txtView_transfer_setting).performClick();
        Dialog conditions = ShadowDialog.getLatestDialog();
        Spinner ticket = conditions.findViewById(R.id.spinnerTicketSystemType);
        await(() -> ticket.getChildCount() > 0);
        ticket.setSelection(1);   // the ticket fare instead of IC, as the drop-down's row sets it
        // the picked row shows in the highlight colour once the spinner has taken it
        await(() -> ((TextView) ticket.getSelectedView()).getCurrentTextColor() == top.get().getColor(R.color.transfer_icon_text));
        conditions.findViewById(R.id.dialog_ok).performClick();
        assertFalse(conditions.isShowing());

        top.get().findViewById(R.id.txtView_transfer_search).performClick();
        Activity preview = next(top.get());
        TransferReqData sent = (TransferReqData) preview.getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        assertEquals(1, sent.getTransferOption().optTicketSystemType);
    }
}
