package jp.co.velmetia.android.lib.my_life.activity.serviceTime.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.EkiBusSearchProtocol;
import kr.co.velvenix.ekispert.api.adapter.HourTableDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDestinationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineKindDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineNameDeserializer;
import kr.co.velvenix.ekispert.api.adapter.MinuteTableDeserializer;
import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.adapter.TimeTableDeserializer;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;
import stubserver.StubServer;

/** Station lines (801201), a station timetable (801300) and one train's stops (801600) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableServerTest {

    /** The deserializers STAsyncTask registers for these replies. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(TimeTable[].class, new TimeTableDeserializer())
            .registerTypeAdapter(TimeTable.HourTable[].class, new HourTableDeserializer())
            .registerTypeAdapter(TimeTable.HourTable.MinuteTable[].class, new MinuteTableDeserializer())
            .registerTypeAdapter(TimeTable.LineKind[].class, new LineKindDeserializer())
            .registerTypeAdapter(TimeTable.LineDestination[].class, new LineDestinationDeserializer())
            .registerTypeAdapter(TimeTable.LineName[].class, new LineNameDeserializer())
            .registerTypeAdapter(Line[].class, new LineDeserializer())
            .registerTypeAdapter(Route.Point[].class, new PointDeserializer()).create();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static ResultSet send(int reqcmd, STReqParams params) throws Exception {
        byte[] data = new HttpRequestManager(new TimeTableReqProtocol(reqcmd, params), false).getRequestData();
        assertNotNull(data);
        int length = HttpUtil.byteArrayToInt(data, 0);
        assertTrue(length > 0);
        return GSON.fromJson(JsonParser.parseString(new String(data, 4, length)).getAsJsonObject().get("ResultSet"), ResultSet.class);
    }

    private static long day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, date, 9, 0, 0);
        return c.getTimeInMillis();
    }

    private static int departures(TimeTable t) {
        int n = 0;
        for (TimeTable.HourTable h : t.hourTables) {
            n += h.minuteTables.length;
        }
        return n;
    }

    @Test
    public void stationLinesLeadToTheirTimetableAndOneTrainsStops() throws Exception {
        byte[] found = new HttpRequestManager(new EkiBusSearchProtocol(801202, "品川", 1, true), false).getRequestData();
        ResultSet keyword = GSON.fromJson(JsonParser.parseString(new String(found, 4, HttpUtil.byteArrayToInt(found, 0)))
                .getAsJsonObject().get("ResultSet"), ResultSet.class);
        int station = keyword.points[0].station.code;

        STReqParams lines = new STReqParams();
        lines.stationCode = station;
        lines.type = 1;
        lines.time = day(2026, 12, 16);
        TimeTable[] directions = send(801201, lines).timeTable;
        assertEquals(4, directions.length);
        Set<String> names = new HashSet<>();
        for (TimeTable t : directions) {
            names.add(t.lines[0].name);
            assertEquals(t.lines[0].getDestination(), t.lines[0].direction); // the place it runs towards; the screen adds 方面
        }
        assertEquals(2, names.size()); // each line both ways

        STReqParams weekday = new STReqParams(0, 1, station, directions[0].code, day(2026, 12, 16), 0, 0);
        weekday.dayType = 0;
        TimeTable table = send(801300, weekday).timeTable[0];
        STReqParams sunday = new STReqParams(0, 1, station, directions[0].code, day(2026, 12, 20), 0, 0);
        sunday.dayType = 2;
        assertTrue(departures(table) > departures(send(801300, sunday).timeTable[0]));
        int lastHour = 0;
        for (TimeTable.HourTable h : table.hourTables) {
            assertTrue(h.hour > lastHour && h.hour <= 24);
            lastHour = h.hour;
        }
        TimeTable.HourTable.MinuteTable first = table.hourTables[0].minuteTables[0];
        assertEquals(directions[0].lines[0].getDestination(), table.getLineDestinationName(first.stop.destinationCode));

        STReqParams detail = new STReqParams();
        detail.trainCode = first.stop.lineCode;
        Route.Stop[] stops = send(801600, detail).lines[0].stops;
        assertEquals(station, stops[0].point.station.code);
        assertEquals(directions[0].code, stops[stops.length - 1].point.station.code);
        assertEquals(String.format(Locale.ROOT, "%02d:%02d", table.hourTables[0].hour, first.minute),
                stops[0].departureState.dateTime.text.substring(0, 5));
    }
}
