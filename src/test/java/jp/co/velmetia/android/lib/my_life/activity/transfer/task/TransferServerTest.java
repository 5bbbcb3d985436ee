package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.EkiBusSearchProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import stubserver.StubServer;

/** Transfer searches (801220) and commuter-pass searches (801221) through their tasks against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferServerTest {

    private Activity activity;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The first station the keyword search finds. */
    private static Route.Point station(String keyword) {
        byte[] data = new HttpRequestManager(new EkiBusSearchProtocol(801202, keyword, 1, true), false).getRequestData();
        ResultSet rs = new GsonBuilder().registerTypeAdapter(Route.Point[].class, new PointDeserializer()).create()
                .fromJson(JsonParser.parseString(new String(data, 4, HttpUtil.byteArrayToInt(data, 0))).getAsJsonObject().get("ResultSet"), ResultSet.class);
        return rs.points[0];
    }

    private static Route.Point place(double lat, double lng) {
        Route.Point p = new Route().new Point();
        p.station.name = "";
        p.geoPoint.lati_d = lat;
        p.geoPoint.longi_d = lng;
        return p;
    }

    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 16, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private TransferReqData request(Route.Point start, Route.Point goal, TransferTimeType type, long time) {
        TransferReqData req = new TransferReqData();
        req.setStartPoint(start);
        req.setGoalPoint(goal);
        req.setTransferTimeType(type);
        req.setTimeMiliis(time);
        req.setTransferOption(new TransferOption(activity));
        return req;
    }

    /** Runs a task and returns the one message it sends. */
    private static Message run(Handler[] holder, Runnable execute) throws Exception {
        final List<Message> received = new ArrayList<>();
        holder[0] = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        execute.run();
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        return received.get(0);
    }

    private Message search(TransferReqData req) throws Exception {
        Handler[] h = new Handler[1];
        return run(h, () -> new TransferAsyncTask(activity, h[0]).execute(req));
    }

    private static ResultSet courses(Message msg) {
        assertEquals(MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal(), msg.what);
        ResultSet rs = (ResultSet) msg.obj;
        assertTrue(rs.course.length > 0);
        return rs;
    }

    @Test
    public void coursesLeaveAfterOrArriveBeforeTheRequestedTime() throws Exception {
        Route.Point start = station("品川"), goal = station("新宿");
        ResultSet leave = courses(search(request(start, goal, TransferTimeType.LEAVE, at(9, 0))));
        for (Course c : leave.course) {
            assertFalse(c.getTotalDepartureDate().getTime() < at(9, 0));
            assertEquals(start.station.code, c.route.points[0].station.code);
            assertEquals(goal.station.code, c.route.points[c.route.points.length - 1].station.code);
            assertEquals(c.route.lines.length - 1, c.getTransferCount());
            assertTrue(c.getTotalPriceOneWay() > 0);
        }
        for (int i = 1; i < leave.courseArrivalTime.length; i++) {
            assertFalse(leave.courseArrivalTime[i].getTotalArrivalDate().before(leave.courseArrivalTime[i - 1].getTotalArrivalDate()));
        }

        ResultSet arrive = courses(search(request(start, goal, TransferTimeType.ARRIVE, at(9, 0))));
        for (Course c : arrive.course) {
            assertFalse(c.getTotalArrivalDate().getTime() > at(9, 0));
        }
    }

    @Test
    public void pointsWalkToTheirStationOrAllTheWay() throws Exception {
        Route.Point goal = station("新宿");
        Route.Point from = place(goal.geoPoint.lati_d + 0.05, goal.geoPoint.longi_d + 0.04);
        Course walkThenRide = courses(search(request(from, goal, TransferTimeType.LEAVE, at(9, 0)))).course[0];
        assertTrue(walkThenRide.route.lines[0].isStartGeoWalk());
        assertTrue(walkThenRide.route.lines[0].distance > 0);
        assertTrue(walkThenRide.route.lines.length > 1);

        Route.Point near = place(goal.geoPoint.lati_d + 0.003, goal.geoPoint.longi_d);
        Course walkOnly = courses(search(request(near, goal, TransferTimeType.LEAVE, at(9, 0)))).course[0];
        assertEquals(1, walkOnly.route.lines.length);
        assertTrue(walkOnly.route.lines[0].isStartGeoWalk());
        assertTrue(walkOnly.route.lines[0].distance >= 300);

        Message nowhere = search(request(place(0, 0), goal, TransferTimeType.LEAVE, at(9, 0)));
        assertEquals(CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue(), nowhere.what);
        assertEquals(201, nowhere.arg2); // the start cannot be placed
    }

    @Test
    public void aSavedCommuterPassIsTakenOffTheFare() throws Exception {
        Route.Point start = station("品川"), goal = station("新宿");
        Handler[] h = new Handler[1];
        TransferReqData teikiReq = request(start, goal, TransferTimeType.LEAVE, at(9, 0));
        Message teiki = run(h, () -> new TransferTeikiAsyncTask(null, h[0]).execute(teikiReq));
        Course pass = ((ResultSet) teiki.obj).course[0];
        assertTrue(pass.getTeikiPrice() > pass.getTotalPriceOneWay());
        assertNotNull(pass.teiki.SerializeData);

        int without = courses(search(request(start, goal, TransferTimeType.LEAVE, at(9, 0)))).courseCharge[0].getTotalPriceOneWay();
        new GlobalValue(activity).putValue("EXTRA_COST_SERIALIZEDATA", pass.teiki.SerializeData);
        Course cheapest = courses(search(request(start, goal, TransferTimeType.LEAVE, at(9, 0)))).courseCharge[0];
        assertTrue(cheapest.isWithTeiki());
        assertTrue(cheapest.getTotalPriceOneWay() < without);
    }
}
