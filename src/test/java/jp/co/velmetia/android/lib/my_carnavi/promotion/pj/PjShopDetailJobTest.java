package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;

/** Partner-shop detail (100084) and the shop's news tab, opened from a search-result row. */
public class PjShopDetailJobTest extends AppTestBase {

    /** The result list as PJStoreSearchActivity.searchPJStore opens it for the gourmet category around Sapporo station. */
    static Activity resultList() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJStoreSearchResultActivity.class);
        intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_CODE, "'01'");
        intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_RADIUS, 3000);
        intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_TITLE, "グルメ");
        intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_LON, 1413510000);
        intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_LAT, 430655000);
        Activity list = Robolectric.buildActivity(PJStoreSearchResultActivity.class, intent).setup().get();
        ListView shops = list.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        return list;
    }

    static View row(Activity list, int position) {
        ListView shops = list.findViewById(R.id.listView);
        return shops.getAdapter().getView(position, null, shops);
    }

    @Test
    public void rowOpensDetailThenNewsAndFreeUserCannotSetDestination() throws Exception {
        Activity list = resultList();
        PJStoreData shop = (PJStoreData) ((ListView) list.findViewById(R.id.listView)).getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.pj_store_info_layout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PJStoreDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(PJStoreDetailActivity.class, open).setup().get();
        TextView zip = detail.findViewById(R.id.zip_address);
        await(() -> zip.getText().length() > 0);
        assertEquals(shop.getStoreName(), ((TextView) detail.findViewById(R.id.store_name)).getText().toString());
        assertTrue(zip.getText().toString().contains(shop.getAddress()));
        assertEquals("10:00〜20:00", ((TextView) detail.findViewById(R.id.openhour_weekday)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_info_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.store_detail_img).getVisibility());

        // the news tab shows the shop's news (already fetched with the detail)
        detail.findViewById(R.id.tab_profit_info_btn).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.detail_info_layout).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.news_title)).getText().length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.news_message)).getText().toString().contains(shop.getStoreName()));

        // destination is for paid users only: a free user gets the login popup, no route screen
        detail.findViewById(R.id.destination_setting_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertFalse(next != null && next.getComponent().getClassName().endsWith("RouteSettingViewActivity"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webViews)); // the login page
    }

    private static void press(int tag) {
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void shopIsRegisteredListedAndDeletedAndTwiceIsRefused() throws Exception {
        Activity list = resultList();
        PJStoreData shop = (PJStoreData) ((ListView) list.findViewById(R.id.listView)).getAdapter().getItem(1);
        row(list, 1).findViewById(R.id.pj_register_myshop_btn).performClick();
        press(1); // save
        await(() -> list.getString(R.string.save_complete).equals(ShadowToast.getTextOfLatestToast()));

        // the same shop again: the server refuses it and the screen says it is already registered
        row(list, 1).findViewById(R.id.pj_register_myshop_btn).performClick();
        press(1);
        String refused = list.getString(R.string.alert_duplication);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage) instanceof TextView
                && refused.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();

        Activity search = PjShopJobTest.searchScreen();
        await(() -> !ProgressCustomDialog.getProgressShowing());
        // the my-shop tab
        ((TabHost) search.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(PJStoreSearchActivity.TAB_IDX_MYSHOP).performClick();
        View tab = ((FragmentActivity) search).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PJMyShopFragment).findFirst().get().getView();
        ListView mine = tab.findViewById(R.id.listView);
        await(() -> mine.getAdapter() != null);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(shop.getStoreName(), ((PJStoreData) mine.getAdapter().getItem(0)).getStoreName());

        mine.getAdapter().getView(0, null, mine).findViewById(R.id.pj_del_myshop_btn).performClick();
        press(1); // delete
        await(() -> mine.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_result_textview).getVisibility());
    }
}
