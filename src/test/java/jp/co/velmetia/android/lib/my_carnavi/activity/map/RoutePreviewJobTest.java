package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityDemo;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/** Car route search (800328) as the route-setting screen requests it, then the preview screen it opens (share, demo). */
public class RoutePreviewJobTest extends AppTestBase {

    /** The route-setting screen as the map's scope panel opens it for a destination, from Tokyo Station to Shinjuku. */
    public static RouteSettingViewActivity routeSetting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSettingViewActivity.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("DATA", new NaviLocationData("新宿駅", 35.6860, 139.6970, Projection.TOKYO));
        intent.putExtra("EXTRA_FROM_MAP", false);
        RouteSettingViewActivity setting = open(RouteSettingViewActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RouteManager.getInstance().setPointTo(1, new NaviLocationData("東京駅", 35.6780, 139.7700, Projection.TOKYO));
        RouteManager.getInstance().setPointTo(3, new NaviLocationData("新宿駅", 35.6860, 139.6970, Projection.TOKYO));
        return setting;
    }

    /** The request RouteSettingViewActivity's car button sends (behind its paid check); returns its one reply. */
    public static Message request(RouteSettingViewActivity setting) throws InterruptedException {
        List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(Message.obtain(msg)));
        RouteManager.getInstance().requestRouteAsyncTask(setting, handler, MsgWhat.MULTI_ROUTE_REQUEST.ordinal(),
                MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(), RouteManager.getInstance().getRouteSettingRouteReqData(), 0L, "");
        await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void routesArePreviewedPerTypeAndDemoStarts() throws Exception {
        Message result = request(routeSetting());
        assertEquals(MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(), result.what);
        assertEquals(1, result.arg1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePreviewActivity.class);
        intent.putExtra("EXTRA_KEY_ARRIVE_TIME", true);
        intent.putExtra("EXTRA_KEY_TIME", System.currentTimeMillis());
        RoutePreviewActivity activity = open(RoutePreviewActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        String recommend = ((TextView) pager.findViewById(R.id.preview_route_distance)).getText().toString();
        assertTrue(recommend, recommend.matches(".*[0-9].*"));

        activity.findViewById(R.id.preview_route_higeway_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(RouteManager.getInstance().getRouteDrawOrder().indexOf(1), pager.getCurrentItem());
        // the highway page is not labelled 推奨 (only a preview of one route type names its type)
        TextView name = ((RouteInfoPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.route_option_name);
        assertNotEquals(activity.getString(R.string.route_recommend), name.isShown() ? name.getText().toString() : "");

        // share on SNS: the map snapshot goes out through the app's FileProvider
        activity.findViewById(R.id.route_option_sns_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("jp.co.velmetia.android.traininfo.provider", shot.getAuthority());

        activity.findViewById(R.id.route_option_demo_btn).performClick();
        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertEquals(NaviActivityDemo.class.getName(), demo.getComponent().getClassName());
        assertTrue(demo.getBooleanExtra("IS_DEMO", false));
        assertEquals(RouteManager.getInstance().getRouteData(1), RouteManager.getInstance().getNaviRoute());
    }

    @Test
    public void startEqualToGoalIsRefusedWithoutARequest() throws Exception {
        RouteSettingViewActivity setting = routeSetting();
        RouteManager.getInstance().setPointTo(3, new NaviLocationData("東京駅", 35.6780, 139.7700, Projection.TOKYO));
        Message result = request(setting);
        assertEquals(Integer.MIN_VALUE + 1, result.what);
        assertEquals(-2000, result.arg1);
    }
}
