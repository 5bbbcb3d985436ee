package jp.co.velmetia.android.lib.my_life.activity.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import stubserver.StubServer;

/** Walking route (1000001) from route setting's request, its preview, and the hand-off to walking guidance. */
@RunWith(RobolectricTestRunner.class)
public class WalkJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Requests the walk route as route setting's walk button does, and returns the replies. */
    static List<Message> request(double goalLat, double goalLng) throws InterruptedException {
        RouteReqData walk = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
        walk.setDeparture(new NaviLocationData("東京駅", 35.6812, 139.7671, Projection.WGS84));
        walk.setDestination(new NaviLocationData("皇居外苑", goalLat, goalLng, Projection.WGS84));
        walk.setRouteOption(1);
        List<Message> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        RouteManager.getInstance().requestRouteAsyncTask(RuntimeEnvironment.getApplication(), handler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(),
                MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(), walk, 0L, GlobalConfig.LIFERANGER_ID);
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return replies;
    }

    @Test
    public void routePreviewShowsDistanceAndStartsWalkingGuidance() throws Exception {
        List<Message> replies = request(35.6852, 139.7528);
        assertEquals(MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(), replies.get(0).what);
        assertEquals(1, replies.get(0).arg1);

        Intent intent = new Intent().putExtra("EXTRA_KEY_ARRIVE_TIME", true).putExtra("EXTRA_KEY_TIME", System.currentTimeMillis());
        ActivityController<WalkPreviewActivity> previewScreen = Robolectric.buildActivity(WalkPreviewActivity.class, intent).setup();
        Activity preview = previewScreen.get();
        String distance = ((TextView) preview.findViewById(R.id.txtView_total_route_top_date_data)).getText().toString();
        assertTrue(distance, distance.matches("約[0-9.]+k?m"));
        assertTrue(((TextView) preview.findViewById(R.id.txtView_total_route_top_time_data)).getText().toString().contains("~"));

        // without the location permission the start button only asks for it
        preview.findViewById(R.id.imgBtn_preview_route_navi_start).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(preview).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) preview.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        preview.findViewById(R.id.imgBtn_preview_route_navi_start).performClick();
        Intent main = shadowOf(preview).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("EXTRA_GO_TO_WALK", false));

        // the preview goes to the background; the main screen's startNaviWalk passes the times on to the guidance screen
        previewScreen.pause().stop();
        Intent navi = new Intent().putExtra("EXTRA_KEY_ARRIVE_TIME", main.getBooleanExtra("EXTRA_KEY_ARRIVE_TIME", false))
                .putExtra("EXTRA_KEY_TIME", main.getLongExtra("EXTRA_KEY_TIME", 0));
        Activity guidance = Robolectric.buildActivity(WalkNaviActivity.class, navi).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(guidance.isFinishing());
        assertTrue(GlobalConfig.isNaviRunning);
    }

    @Test
    public void goalAtTheStartIsRefused() throws Exception {
        List<Message> replies = request(35.6812, 139.7671);
        assertEquals(Integer.MIN_VALUE + 1, replies.get(0).what);
        assertEquals(-2000, replies.get(0).arg1);
    }
}
