package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;

/** The drawer's local-shop row: partner shops around the position (100089), nearest first; a row's coupon button. */
public class PjShopMapJobTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the coupon button of the shop map's row and opens the screen it starts. */
    private static Activity coupon(Activity map, ListView shops, int position) {
        shops.getAdapter().getView(position, null, shops).findViewById(R.id.btn_storeCoupon).performClick();
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(PjShopCouponActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PjShopCouponActivity.class, open).setup().get();
    }

    @Test(timeout = 120000)
    public void menuRowListsShopsNearestFirstAndCouponButtonOpensCoupon() throws Exception {
        // the phone's last fix is at Sapporo station: the drawer shows the local-shop row only within 20 km of it
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.0686);
        fix.setLongitude(141.3508);
        fix.setAccuracy(10);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity map = SettingsJobTest.fromDrawer(openMap(), R.string.local_shop, PjShopMapActivity.class);
        assertEquals(map.getString(R.string.local_shop), text(map, R.id.top_bar_title_text));
        ListView shops = map.findViewById(R.id.listView);
        await(() -> shops.getAdapter().getCount() > 3);
        assertEquals(View.GONE, map.findViewById(R.id.txt_no_data).getVisibility());
        for (int i = 1; i < shops.getAdapter().getCount(); i++) {
            assertTrue(((PJStoreData) shops.getAdapter().getItem(i - 1)).getDistance()
                    <= ((PJStoreData) shops.getAdapter().getItem(i)).getDistance());
        }
        // the shops stay where they are: 300 m further on, the map opened again has another nearest distance
        int nearest = ((PJStoreData) shops.getAdapter().getItem(0)).getDistance();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(43.0713);
        moved.setLongitude(141.3508);
        moved.setAccuracy(10);
        moved.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        Activity there = Robolectric.buildActivity(PjShopMapActivity.class, map.getIntent()).setup().get();
        ListView thereShops = there.findViewById(R.id.listView);
        await(() -> thereShops.getAdapter().getCount() > 0);
        assertNotEquals(nearest, ((PJStoreData) thereShops.getAdapter().getItem(0)).getDistance());
        map.findViewById(R.id.nameButton).performClick();
        for (int i = 1; i < shops.getAdapter().getCount(); i++) {
            assertTrue(((PJStoreData) shops.getAdapter().getItem(i - 1)).getStoreName()
                    .compareTo(((PJStoreData) shops.getAdapter().getItem(i)).getStoreName()) <= 0);
        }

        int withCoupon = -1, without = -1;
        for (int i = 0; i < shops.getAdapter().getCount(); i++) {
            boolean has = ((PJStoreData) shops.getAdapter().getItem(i)).getNewsTitle().length() > 0;
            if (has && withCoupon < 0) withCoupon = i;
            if (!has && without < 0) without = i;
        }
        PJStoreData shop = (PJStoreData) shops.getAdapter().getItem(withCoupon);
        Activity coupon = coupon(map, shops, withCoupon);
        assertEquals(shop.getStoreName(), text(coupon, R.id.txt_name));
        assertEquals(shop.getNewsTitle(), text(coupon, R.id.news_title));
        assertTrue(text(coupon, R.id.txt_couponExpirationDate).contains("\u301c"));
        coupon.findViewById(R.id.txt_tel).performClick();
        assertEquals("tel:" + shop.getTel(), shadowOf(coupon).getNextStartedActivity().getDataString());
        coupon.findViewById(R.id.btn_destination).performClick();
        Intent route = shadowOf(coupon).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(6, route.getIntExtra("TYPE", 0));
        // a destination from the nearest shop's row and from its coupon: the route screen shows the shop's distance
        String near = MapUtil.getConvertDistance(((PJStoreData) thereShops.getAdapter().getItem(0)).getDistance());
        thereShops.getAdapter().getView(0, null, thereShops).findViewById(R.id.pj_set_destination_btn).performClick();
        assertEquals(near, text(open(RouteSettingViewActivity.class, shadowOf(there).getNextStartedActivity()), R.id.route_setting_distance));
        Activity nearCoupon = coupon(there, thereShops, 0);
        nearCoupon.findViewById(R.id.btn_destination).performClick();
        assertEquals(near, text(open(RouteSettingViewActivity.class, shadowOf(nearCoupon).getNextStartedActivity()), R.id.route_setting_distance));

        // a shop that runs no coupon: no title, "[no info]" and no period
        Activity none = coupon(map, shops, without);
        assertEquals("[" + none.getString(R.string.no_info) + "]", text(none, R.id.news_message));
        assertEquals(View.GONE, none.findViewById(R.id.news_title).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.txt_couponExpirationDate).getVisibility());

        // a tap on the top bar's close (x) image leaves the shop map for the entry (transfer) screen, clearing the task
        View close = map.findViewById(R.id.top_right_button);
        float x = close.getLeft() + close.getWidth() / 2f, y = close.getTop() + close.getHeight() / 2f;
        ((ViewGroup) close.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ((ViewGroup) close.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent root = shadowOf(map).getNextStartedActivity();
        assertEquals(LifeRangerTransferActivity.class.getName(), root.getComponent().getClassName());
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
