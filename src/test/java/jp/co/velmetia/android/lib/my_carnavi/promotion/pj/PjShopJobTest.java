package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.time.Duration;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopCouponActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.task.PjShopInfoRunnable;
import stubserver.StubServer;

/** Partner-shop search: categories (100085), a category's shops around Sapporo (100088); shop coupons (100089). */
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

    private static Activity openCoupon(PJStoreData shop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PjShopCouponActivity.class);
        intent.putExtra("EXTRA_PJ_STORE", shop);
        return Robolectric.buildActivity(PjShopCouponActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test(timeout = 60000)
    public void couponShowsPeriodDialsAndRoutesAndShopWithoutCouponSaysNoInfo() throws Exception {
        // the shop map's own query (PjShopMapActivity -> PjShopInfoRunnable, 100089) around Sapporo station
        PjShopInfoRunnable query = new PjShopInfoRunnable(new LatLng(43.0655, 141.351), "'0000'", 5000);
        Thread worker = new Thread(query);
        worker.start();
        worker.join();
        List<PJStoreData> shops = query.getPjStoreDataList();
        assertTrue(shops.size() > 3);
        PJStoreData with = shops.stream().filter(s -> s.getNewsTitle().length() > 0).findFirst().get();
        PJStoreData without = shops.stream().filter(s -> s.getNewsTitle().isEmpty()).findFirst().get();

        Activity coupon = openCoupon(with);
        assertEquals(with.getStoreName(), text(coupon, R.id.txt_name));
        assertTrue(text(coupon, R.id.news_title).length() > 0);
        assertTrue(text(coupon, R.id.txt_couponExpirationDate).contains("\u301c"));
        coupon.findViewById(R.id.txt_tel).performClick();
        assertEquals("tel:" + with.getTel(), shadowOf(coupon).getNextStartedActivity().getDataString());
        coupon.findViewById(R.id.btn_destination).performClick();
        Intent route = shadowOf(coupon).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(6, route.getIntExtra("TYPE", 0));

        // a shop that runs no coupon: no title, "[no info]" and no period
        Activity none = openCoupon(without);
        assertEquals("[" + none.getString(R.string.no_info) + "]", text(none, R.id.news_message));
        assertEquals(View.GONE, none.findViewById(R.id.news_title).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.txt_couponExpirationDate).getVisibility());
    }
}
