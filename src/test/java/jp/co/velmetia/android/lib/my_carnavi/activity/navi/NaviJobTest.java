package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.Vector;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewJobTest;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

/** Navigation on a searched route: the demo drive from the preview's demo button, and real navigation behind the paid gate. */
public class NaviJobTest extends AppTestBase {

    private Activity screen;

    /** Opens the screen of this intent and lets it settle. */
    private void start(Intent intent) throws Exception {
        screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        idle(1000);
    }

    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The route-setting screen's car route search (800328), then the preview screen it opens. */
    private void searchRoute() throws Exception {
        assertEquals(1, RoutePreviewJobTest.request(RoutePreviewJobTest.routeSetting()).arg1);
        start(new Intent(RuntimeEnvironment.getApplication(), RoutePreviewActivity.class));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test(timeout = 300000)
    public void demoDriveReachesTheGoal() throws Exception {
        searchRoute();
        screen.findViewById(R.id.route_option_demo_btn).performClick();
        start(shadowOf(screen).getNextStartedActivity());
        // at four times the speed, round the route's turn to the goal, where the demo stops
        screen.findViewById(R.id.demo_fast_btn).performClick();
        screen.findViewById(R.id.demo_fast_btn).performClick();
        assertEquals("X4", text(R.id.demo_speed_textview));
        View play = screen.findViewById(R.id.demo_play_btn);
        for (int i = 0; i < 150 && shadowOf(play.getBackground()).getCreatedFromResId() != R.drawable.demo_driving_play_sel; i++) {
            idle(1000);
        }
        assertEquals(R.drawable.demo_driving_play_sel, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(RouteManager.getInstance().isDestinationArrival());
        // a tap on the map (a drag of no length) lays out the top-left buttons again; the ＋ button keeps its own width
        drag(((ViewGroup) screen.findViewById(R.id.map_view)).getChildAt(0), 0);
        idle(1000);
        View zoomIn = screen.findViewById(R.id.map_zoomin_btn);
        assertEquals(zoomIn.getLayoutParams().width, zoomIn.getWidth());
    }

    /** A GPS fix (WGS84, as the device gives it) a second after the last one. */
    private void fix(LocationManager locations, double lat, double lng) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setSpeed(14);
        fix.setTime(System.currentTimeMillis());
        // as on a device: the location manager drops a fix that comes sooner than the asked interval
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        idle(1000);
    }

    /** Idles until the road name line has just turned from the address to the road (it turns every 3 seconds). */
    private void awaitRoadNameTurn() throws InterruptedException {
        for (int mode : new int[] {1, 0}) {
            long end = System.currentTimeMillis() + 10000;
            while ((int) ReflectionHelpers.getField(screen, "roadNameType") != mode && System.currentTimeMillis() < end) {
                idle(200);
            }
        }
        assertEquals(0, (int) ReflectionHelpers.getField(screen, "roadNameType"));
    }

    @Test(timeout = 300000)
    public void roadNameTurnsAtAJunctionPassedStraightOn() throws Exception {
        searchRoute();
        screen.findViewById(R.id.preview_route_higeway_btn).performClick();
        idle(1000);
        // The highway route's junction, passed straight on, is a guide point but no main one (it has no turn
        // and no picture), and the highway goes on under another name there.
        RouteData route = RouteManager.getInstance().getRouteData(RouteManager.ROUTE_TYPE_HIGHWAY);
        Vector<GuidePoint> guides = route.getGuidePointVector();
        int junction = -1;
        for (int i = 0; i < guides.size(); i++) {
            if (guides.get(i).getRoadType() == GuidePoint.HIGHWAY && guides.get(i).getGuideType() == GuidePoint.JCT) {
                junction = i;
            }
        }
        assertTrue(junction > 0 && !guides.get(junction - 1).getRoadName().equals("湾岸線"));
        guides.get(junction).setIsMainGuide(false);
        guides.get(junction).setHighwayImg(null);
        ReflectionHelpers.setField(guides.get(junction), "mRoadName", "湾岸線");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ViewPager pager = screen.findViewById(R.id.pager);
        View startButton = ((RouteInfoPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.preview_route_navi_start_btn);
        startButton.performClick(); // location settings check
        idle(400);
        startButton.performClick();
        assertSame(route, RouteManager.getInstance().getNaviRoute());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivityReal.class);
        intent.putExtra("IS_DEMO", false);
        start(intent);
        idle(3000);

        // Driven with a fix every 50 m up to the junction; the first fix past it names the road at once.
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        Vector<ShapePoint> shape = route.getShapePointVector();
        for (int i = 0; i + 1 < shape.size(); i++) {
            LatLng a = shape.get(i).getPoint(), b = shape.get(i + 1).getPoint();
            if (shape.get(i).getIndexInGuide() == junction) {
                awaitRoadNameTurn();
                fix(locations, MapUtil.getWGS84LatFromTokyo((a.longitude + b.longitude) / 2, (a.latitude + b.latitude) / 2),
                        MapUtil.getWGS84LngFromTokyo((a.longitude + b.longitude) / 2, (a.latitude + b.latitude) / 2));
                assertEquals(junction, RouteManager.getInstance().getMatchingGuideIdx());
                assertEquals(0, (int) ReflectionHelpers.getField(screen, "roadNameType"));
                assertEquals("湾岸線", text(R.id.navi_road_name));
                return;
            }
            int steps = (int) Math.ceil(MapUtil.getAboutMeterDistance(a, b) / 50);
            for (int s = 0; s < steps; s++) {
                double lat = a.latitude + (b.latitude - a.latitude) * s / steps, lng = a.longitude + (b.longitude - a.longitude) * s / steps;
                fix(locations, MapUtil.getWGS84LatFromTokyo(lng, lat), MapUtil.getWGS84LngFromTokyo(lng, lat));
            }
        }
        throw new AssertionError("no junction on the route");
    }

    @Test(timeout = 300000)
    public void realNavigationGuidesThePickedRoute() throws Exception {
        searchRoute();
        screen.findViewById(R.id.preview_route_higeway_btn).performClick();
        idle(1000);
        ViewPager pager = screen.findViewById(R.id.pager);
        View startButton = ((RouteInfoPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.preview_route_navi_start_btn);
        // location not yet allowed: the tap only asks for it
        startButton.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(shadowOf(screen).getNextStartedActivity().hasExtra("EXTRA_GO_TO_NAVI"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startButton.performClick(); // location settings check
        idle(400);
        startButton.performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("EXTRA_GO_TO_NAVI", false));
        assertSame(RouteManager.getInstance().getRouteData(RouteManager.ROUTE_TYPE_HIGHWAY), RouteManager.getInstance().getNaviRoute());

        // The main screen (the transfer screen here) restarts the app unless the start has set QUALEFEN_URL;
        // its startNavi opens navigation only for a paid user (the unpaid one gets the login popup),
        GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(RuntimeEnvironment.getApplication());
        start(main);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next == null || !NaviActivityReal.class.getName().equals(next.getComponent().getClassName()));
        // so navigation starts here behind that gate, with the intent startNavi builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivityReal.class);
        intent.putExtra("IS_DEMO", false);
        start(intent);
        idle(3000);
        assertTrue(text(R.id.navi_distance).endsWith("km"));
        assertFalse(text(R.id.next_guide_distance).isEmpty());
        assertNotNull(((ImageView) screen.findViewById(R.id.next_guide_direction_img)).getDrawable());
        // guide images (800133) and voices (800331) of the route are fetched for the guidance
        assertTrue(new File(Common.IMAGE_PATH).list().length > 0);
        assertTrue(new File(Common.SOUND_PATH).list().length > 0);

        // Off the route (2 km north of it), four failed matchings in a row ask a re-search (800327) from the
        // current position, and its route replaces the old one.
        RouteData old = RouteManager.getInstance().getNaviRoute();
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 10 && RouteManager.getInstance().getNaviRoute() == old; i++) {
            fix(locations, 35.7030, 139.7300);
        }
        assertNotSame(old, RouteManager.getInstance().getNaviRoute());
        RouteData route = RouteManager.getInstance().getNaviRoute();
        Vector<ShapePoint> shape = route.getShapePointVector();
        LatLng start = shape.firstElement().getPoint();
        assertEquals(35.7030, start.latitude, 0.01);
        assertEquals(139.7300, start.longitude, 0.01);

        // Driven with a fix every 50 m: along its highway stretch, round its last turn (an ordinary crossing),
        // past the goal's parking shown within 2 km of it, to the arrival message.
        GuidePoint turn = route.getGuidePointVector().get(route.getGuidePointVector().size() - 2);
        assertEquals(GuidePoint.NORMAL_ROAD, turn.getRoadType());
        assertTrue(turn.getDirection().endsWith("折"));
        for (int i = 0; i + 1 < shape.size(); i++) {
            LatLng a = shape.get(i).getPoint(), b = shape.get(i + 1).getPoint();
            int steps = (int) Math.ceil(MapUtil.getAboutMeterDistance(a, b) / 50);
            for (int s = 0; s < steps; s++) {
                double lat = a.latitude + (b.latitude - a.latitude) * s / steps, lng = a.longitude + (b.longitude - a.longitude) * s / steps;
                fix(locations, MapUtil.getWGS84LatFromTokyo(lng, lat), MapUtil.getWGS84LngFromTokyo(lng, lat));
            }
        }
        LatLng goal = shape.lastElement().getPoint();
        fix(locations, MapUtil.getWGS84LatFromTokyo(goal.longitude, goal.latitude), MapUtil.getWGS84LngFromTokyo(goal.longitude, goal.latitude));
        assertFalse(((NaviActivityReal) screen).poiGoalParkMarkers.isEmpty());
        assertEquals(screen.getString(R.string.is_stop_navi),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentText)).getText().toString());
    }
}
