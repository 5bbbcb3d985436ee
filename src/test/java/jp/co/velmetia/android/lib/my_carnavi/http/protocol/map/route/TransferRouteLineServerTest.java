package jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.WalkRouteLineData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * What follows from a found course's SerializeData: its line shapes (801240) and the walks at its
 * ends (801241), against the stand-in.
 */
public class TransferRouteLineServerTest extends AppTestBase {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Route.Point place(double lat, double lng) {
        Route.Point p = new Route().new Point();
        p.station.name = "";
        p.geoPoint.lati_d = lat;
        p.geoPoint.longi_d = lng;
        return p;
    }

    /** A course between two points about 8 km apart, walked at both ends. */
    private Course course() throws Exception {
        TransferReqData req = new TransferReqData();
        req.setStartPoint(place(35.6300, 139.7000));
        req.setGoalPoint(place(35.6900, 139.7400));
        req.setTransferTimeType(TransferTimeType.LEAVE);
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 16, 8, 0, 0);
        req.setTimeMiliis(c.getTimeInMillis());
        req.setTransferOption(new TransferOption(activity));
        List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        new TransferAsyncTask(activity, handler).execute(req);
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        return ((ResultSet) received.get(0).obj).course[0];
    }

    @Test
    public void aCoursesShapesAndWalksFollowFromIt() throws Exception {
        Course course = course();
        Route route = course.route;
        int rides = route.lines.length - 2; // a walk added at each end

        TransferRouteLineProtocol lines = new TransferRouteLineProtocol(801240, course.serializeData);
        ResultSet shapes = lines.parseBytesData(new HttpRequestManager(lines, false).getRequestData());
        OperationLinePattern[] patterns = shapes.course[0].operationLinePatterns;
        assertEquals(rides, patterns.length);
        for (int i = 0; i < rides; i++) {
            assertEquals(i + 1, patterns[i].routeLineIndex);
            Route.GeoPoint[] geo = patterns[i].lines[0].shapes[0].geoPoints;
            assertTrue(geo.length >= 2);
            Route.Point from = route.points[i + 1]; // the station the ride leaves from
            assertEquals(from.geoPoint.getLati_d_wgs84(), geo[0].lati_d, 0.0001);
            assertEquals(from.geoPoint.getLongi_d_wgs84(), geo[0].longi_d, 0.0001);
        }

        TransferWalkRouteLineProtocol walks = new TransferWalkRouteLineProtocol(801241, course.serializeData, route.points, activity);
        WalkRouteLineData walked = walks.parseBytesData(new HttpRequestManager(walks, false).getRequestData());
        assertNotNull(walked.getStartWalkShapeVector());
        assertFalse(walked.getStartWalkShapeVector().isEmpty());
        assertFalse(walked.getGoalWalkShapeVector().isEmpty());
    }
}
