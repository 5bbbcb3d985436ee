package jp.co.velmetia.android.lib.my_carnavi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.LinkIdRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;

/** Route, walk and link-id requests and their parsers (RouteManager, RouteData, WalkData) against the stand-in. */
public class RouteServerTest extends AppTestBase {

    /** A request from Tokyo Station to the given point, both in the Tokyo datum. */
    private static RouteReqData request(double lat, double lng) {
        RouteReqData data = new RouteReqData();
        data.setDeparture(new NaviLocationData("東京駅", 35.6780, 139.7700, Projection.TOKYO));
        data.setDestination(new NaviLocationData("目的地点", lat, lng, Projection.TOKYO));
        return data;
    }

    private static byte[] send(RouteRequestProtocol protocol, boolean archived) {
        byte[] data = new HttpRequestManager(protocol, archived).getRequestData();
        assertNotNull(data);
        return data;
    }

    private static double km(LatLng a, double lat, double lng) {
        double dLat = (a.getLatitude() - lat) * 111.32;
        double dLng = (a.getLongitude() - lng) * 111.32 * Math.cos(Math.toRadians(lat));
        return Math.hypot(dLat, dLng);
    }

    @Test
    public void fiveRoutesJoinTheRequestedPoints() {
        RouteRequestProtocol protocol = new RouteRequestProtocol(MsgWhat.MULTI_ROUTE_REQUEST.ordinal());
        protocol.setData(request(35.6860, 139.6970), 0L, true, null);
        RouteManager manager = new RouteManager();
        manager.setContext(RuntimeEnvironment.getApplication());
        assertEquals(RouteManager.ROUTE_RESULT_SUCCESS, manager.parseMultiRouteData(send(protocol, true)));

        RouteData shortest = manager.getRouteData(RouteManager.ROUTE_TYPE_DISTANCE);
        for (int type = RouteManager.ROUTE_TYPE_FREEWAY; type <= RouteManager.ROUTE_TYPE_EASY; type++) {
            RouteData route = manager.getRouteData(type);
            assertFalse(route.isParsingError());
            assertTrue(route.getRouteDistance() >= shortest.getRouteDistance());
            assertTrue(route.getLeadTime() > 0);
            ShapePoint first = route.getShapePointVector().firstElement();
            ShapePoint last = route.getShapePointVector().lastElement();
            // the shape in the Tokyo datum of the request, as the map draws it and navigation matches it
            assertTrue(km(first.getPoint(), 35.6780, 139.7700) < 0.2);
            assertTrue(km(last.getPoint(), 35.6860, 139.6970) < 0.2);
            GuidePoint destination = route.getGuidePointVector().lastElement();
            assertEquals(GuidePoint.GUIDE_DIRECTION_DESTINATION, destination.getDirection());
        }
        assertTrue(manager.getRouteData(RouteManager.ROUTE_TYPE_HIGHWAY).getFee() > 0);
        assertEquals(0, manager.getRouteData(RouteManager.ROUTE_TYPE_RECOMMEND).getFee());
        // 6.6 km east-west and 0.9 km north-south: the straight route is shorter than the others
        assertTrue(shortest.getRouteDistance() < manager.getRouteData(RouteManager.ROUTE_TYPE_RECOMMEND).getRouteDistance());
    }

    @Test
    public void rerouteFollowsTheRouteOption() {
        RouteReqData data = request(35.6860, 139.6970);
        data.setRouteOption(RouteManager.ROUTE_TYPE_DISTANCE);
        RouteRequestProtocol protocol = new RouteRequestProtocol(MsgWhat.REROUTE_REQUEST.ordinal());
        protocol.setData(data, 0L, true, null);
        RouteData route = new RouteData();
        route.init(send(protocol, true), RuntimeEnvironment.getApplication());
        assertFalse(route.isParsingError());
        assertEquals(1, route.getGuidePointVector().size() - 1); // straight: the start, then the destination
    }

    @Test
    public void walkRouteTooFarIsRefused() {
        RouteRequestProtocol far = new RouteRequestProtocol(MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal());
        far.setData(request(34.6863, 135.5200), 0L, false, null);
        WalkData refused = new WalkData();
        refused.init(send(far, false), RuntimeEnvironment.getApplication());
        assertEquals(200, refused.getErrorCode());
    }

    @Test
    public void linkIdNeedsAGpsTrail() {
        RouteReqData data = new RouteReqData();
        LinkIdRequestProtocol none = new LinkIdRequestProtocol();
        none.setData(data);
        assertEquals(-2, none.parseData(new HttpRequestManager(none, false).getRequestData(), true));

        ByteBuffer trail = ByteBuffer.allocate(160);
        for (int i = 0; i < 10; i++) {
            trail.putInt(1397671248 - i * 1000).putInt(356812362).putInt(30).putInt(90);
        }
        data.setGpsDataBytes(trail.array());
        LinkIdRequestProtocol withTrail = new LinkIdRequestProtocol();
        withTrail.setData(data);
        assertEquals(1, withTrail.parseData(new HttpRequestManager(withTrail, false).getRequestData(), true));
        assertTrue(withTrail.getConvertingWayLinkId() > 0);
    }
}
