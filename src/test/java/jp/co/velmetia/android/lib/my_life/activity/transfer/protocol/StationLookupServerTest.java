package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import stubserver.StubServer;

/** Station keyword (801202) and nearby-station (801100) lookups against the front-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationLookupServerTest {

    static final double LAT = 35.6580, LNG = 139.7010; // Tokyo datum

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static byte[] send(Protocol protocol) {
        byte[] data = new HttpRequestManager(protocol, false).getRequestData();
        assertNotNull(data);
        return data;
    }

    /** One length-prefixed JSON block read as KeywordAsyncTask and SearchData read it. */
    private static Route.Point[] points(byte[] data, int offset) {
        int length = HttpUtil.byteArrayToInt(data, offset);
        if (length <= 0) {
            return new Route.Point[0];
        }
        ResultSet rs = new GsonBuilder().registerTypeAdapter(Route.Point[].class, new PointDeserializer()).create()
                .fromJson(JsonParser.parseString(new String(data, offset + 4, length)).getAsJsonObject().get("ResultSet"), ResultSet.class);
        return rs.points;
    }

    @Test
    public void keywordFindsItsStationAndStopAndARetryWidensTheSearch() {
        EkiBusSearchProtocol first = new EkiBusSearchProtocol(801202, "横浜", 0, true);
        Route.Point[] exact = points(send(first), 0);
        assertEquals(2, exact.length);
        assertEquals("横浜", exact[0].station.getName());
        assertEquals("train", exact[0].station.getType());
        assertTrue(exact[0].station.code > 0);
        assertEquals("bus", exact[1].station.getType());
        assertEquals("横浜駅前", exact[1].station.getName());

        EkiBusSearchProtocol retry = new EkiBusSearchProtocol(801202, "横浜", 0, true);
        retry.setRetry(true);
        Route.Point[] wider = points(send(retry), 0);
        assertEquals(10, retry.getType());
        assertTrue(wider.length > exact.length);
        for (Route.Point p : wider) {
            assertTrue(p.station.name, p.station.name.contains("横浜"));
        }
        assertEquals(exact[0].station.code, wider[0].station.code);

        assertEquals(0, points(send(new EkiBusSearchProtocol(801202, "", 0, true)), 0).length);
    }

    @Test
    public void nearbyStationsComeInTwoBlocksNearestFirstWithinTheRadius() {
        Route.GeoPoint centre = new Route().new GeoPoint();
        centre.lati_d = LAT;
        centre.longi_d = LNG;
        byte[] data = send(new AroundProtocol(801100, centre, 1500, 0));
        Route.Point[] trains = points(data, 0);
        Route.Point[] stops = points(data, 4 + HttpUtil.byteArrayToInt(data, 0));
        assertTrue(trains.length > 0);
        assertTrue(stops.length > trains.length);
        for (Route.Point[] block : new Route.Point[][] {trains, stops}) {
            int last = 0;
            for (Route.Point p : block) {
                assertTrue(p.distance >= last && p.distance <= 1500);
                last = p.distance;
                double m = Math.hypot((p.geoPoint.lati_d - LAT) * 111320, (p.geoPoint.longi_d - LNG) * 111320 * Math.cos(Math.toRadians(LAT)));
                assertEquals(p.distance, m, 15);
            }
        }
        assertEquals("train", trains[0].station.getType());
        assertEquals("bus", stops[0].station.getType());

        byte[] busOnly = send(new AroundProtocol(801100, centre, 1500, 2));
        assertEquals(busOnly.length, 4 + HttpUtil.byteArrayToInt(busOnly, 0));
        assertEquals(stops[0].station.code, points(busOnly, 0)[0].station.code);
    }
}
