package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.R;
import stubserver.StubServer;

/** Partner-shop search: categories (100085), a category's shops around Sapporo (100088/100089). */
@RunWith(RobolectricTestRunner.class)
public class PjShopJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    @Test
    public void categorySearchListsShopsAndEmptyChoiceIsRefused() throws Exception {
        // as FamousSpotActivity.pjStoreInfomation opens it: Tokyo-datum 1e-7 degrees around Sapporo station
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJStoreSearchActivity.class);
        intent.putExtra("latitude", 430655000);
        intent.putExtra("longitude", 1413510000);
        Activity search = Robolectric.buildActivity(PJStoreSearchActivity.class, intent).setup().get();
        ListView categories = search.findViewById(R.id.listView);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        assertTrue(categories.getAdapter().getCount() > 1);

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
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        assertTrue(shops.getAdapter().getCount() > 0);
    }
}
