package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;

/** Partner-shop search: categories (100085), a category's shops around Sapporo (100088). */
public class PjShopJobTest extends AppTestBase {

    /** The search screen as FamousSpotActivity.pjStoreInfomation opens it: Tokyo-datum 1e-7 degrees around Sapporo station. */
    static Activity searchScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJStoreSearchActivity.class);
        intent.putExtra("latitude", 430655000);
        intent.putExtra("longitude", 1413510000);
        return Robolectric.buildActivity(PJStoreSearchActivity.class, intent).setup().get();
    }

    @Test
    public void myShopTabStaysWhenTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJStoreSearchActivity.class);
        intent.putExtra("latitude", 430655000);
        intent.putExtra("longitude", 1413510000);
        ActivityController<PJStoreSearchActivity> screen = Robolectric.buildActivity(PJStoreSearchActivity.class, intent).setup();
        screen.get().<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1); // my shops
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // as on turning the phone
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().<TabHost>findViewById(android.R.id.tabhost).getCurrentTab());
    }

    @Test
    public void categorySearchListsShopsAndEmptyChoiceIsRefused() throws Exception {
        Activity search = searchScreen();
        ListView categories = search.findViewById(R.id.listView);
        await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);

        search.findViewById(R.id.searchButton).performClick(); // nothing checked
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        categories.performItemClick(null, 1, 1);
        search.findViewById(R.id.searchButton).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(PJStoreSearchResultActivity.class.getName(), results.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(PJStoreSearchResultActivity.class, results).setup().get();
        ListView shops = list.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
    }
}
