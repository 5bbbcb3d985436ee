/*
 * Stand-in for the front end's timetable family (read by STAsyncTask): 801201 lines of a station
 * (railway lines east-west and north-south through it, each to the station six cells away in
 * either direction; bus routes from a stop), 801401 stops of a bus route, 801300 a station's
 * timetable for one direction and day type, 801400 a bus timetable between two stops (the runs of
 * the stop's routes that call at the other, each with its departure and arrival), 801500 a course
 * section's timetable with the station's exits and facilities (or, without a course, a station's
 * exits, facilities and lines), 801600 the stops of one train. Departures are those of the same
 * line model the transfer search uses, so a train in a timetable is the train a course rides, and
 * lines are named as courses name them; Saturdays and holidays run every half as often again.
 * Train and bus-route codes handed out are kept so the follow-up requests can be answered.
 */
package stubserver.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import stubserver.Bin;
import stubserver.transit.Courses.Leg;
import stubserver.transit.Stations.St;

final class TimeTables {

    static final int CELLS = 6;
    static final String[] EXITS = {"東口", "西口", "北口", "南口", "中央口"};
    static final String[][] FACILITIES = {{"エレベーター", "改札内"}, {"エスカレーター", "各ホーム"}, {"多機能トイレ", "改札外"}, {"スロープ", "東口"}};
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:00'+0900'", Locale.ROOT);

    /** Trains handed out in timetables: code -> {from, to, kind, departure minute since epoch}. */
    private static final Map<Integer, long[]> TRAINS = new ConcurrentHashMap<>();
    /** Bus routes handed out: name -> {from, to}. */
    private static final Map<String, int[]> BUS_ROUTES = new ConcurrentHashMap<>();

    private TimeTables() {
    }

    /** 0 weekday, 1 Saturday, 2 Sunday (OperationType's day types). */
    static int dayType(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : d.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 0;
    }

    static LocalDate date(int yyyymmdd) {
        return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    /** The termini of the lines through a station: east, west, north, south. */
    static List<St> termini(St s, boolean bus) {
        int cLat = bus ? Stations.BUS_CELL_LAT : Stations.TRAIN_CELL_LAT, cLng = bus ? Stations.BUS_CELL_LNG : Stations.TRAIN_CELL_LNG;
        int[][] dirs = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
        List<St> out = new ArrayList<>();
        for (int[] d : dirs) {
            int lat = s.lat + d[0] * CELLS * cLat, lng = s.lng + d[1] * CELLS * cLng;
            St t = bus ? Stations.within(lat, lng, 800, true, 1).stream().findFirst().orElse(Stations.nearest(lat, lng))
                    : Stations.nearest(lat, lng);
            if (t.code != s.code) {
                out.add(t);
            }
        }
        return out;
    }

    static JsonObject line(String name, Object type, St to) {
        return Bin.obj("Name", name, "Type", type, "Direction", to.shortName(),
                "Destination", Bin.obj("Name", to.shortName(), "Station", Stations.station(to)));
    }

    // ---- 801201 ----

    static byte[] lines(byte[] body) {
        Bin.In in = new Bin.In(body);
        int code = in.i(), type = in.i();
        in.i(); // date
        Bin.Out out = new Bin.Out();
        if (!Stations.valid(code)) {
            return out.i(0).bytes();
        }
        St s = Stations.of(code);
        if (type == Lookup.BUS) {
            JsonArray routes = new JsonArray();
            for (St t : termini(s, true)) {
                Leg leg = new Leg(s, t, Courses.BUS);
                String name = leg.name();
                BUS_ROUTES.put(name, new int[] {s.code, t.code});
                routes.add(Bin.obj("Name", name, "Type", Bin.obj("text", "bus", "detail", "local"), "code", leg.code(),
                        "Corporation", Bin.arr(List.of(Bin.obj("Name", leg.company())))));
            }
            return out.json(Bin.obj("Information", Bin.arr(List.of(Bin.obj("Type", "rosen", "Line", routes))))).bytes();
        }
        JsonArray tables = new JsonArray();
        for (St t : termini(s, false)) {
            tables.add(Bin.obj("code", t.code, "Station", Stations.station(s), "Line", Bin.arr(List.of(line(new Leg(s, t, Courses.LOCAL).name(), "train", t)))));
        }
        return out.json(Bin.obj("TimeTable", tables)).bytes();
    }

    // ---- 801401 ----

    static byte[] busStops(byte[] body) {
        String name = new Bin.In(body).str4(Bin.SJIS);
        int[] route = BUS_ROUTES.get(name);
        Bin.Out out = new Bin.Out();
        if (route == null) {
            return out.i(0).bytes();
        }
        Leg leg = new Leg(Stations.of(route[0]), Stations.of(route[1]), Courses.BUS);
        List<JsonObject> points = new ArrayList<>();
        for (St s : leg.stops()) {
            points.add(Stations.point(s, -1));
        }
        points.add(Stations.point(leg.to, -1));
        return out.json(Bin.obj("Point", Bin.arr(points))).bytes();
    }

    // ---- 801300 / 801400 / section block of 801500 ----

    /** A line's departures from its first station over one service day. */
    static List<LocalDateTime> departures(Leg leg, LocalDate day, int dayType) {
        LocalDateTime sd = day.atTime(4, 0);
        List<LocalDateTime> out = new ArrayList<>();
        for (LocalDateTime t = Courses.nextDep(leg.offset(), interval(leg, dayType), sd); Courses.serviceDay(t).equals(sd);
             t = Courses.nextDep(leg.offset(), interval(leg, dayType), t.plusMinutes(1))) {
            out.add(t);
        }
        return out;
    }

    /** A TimeTable of one line's departures from its first station over one service day. */
    static JsonObject table(Leg leg, LocalDate day, int dayType) {
        String lineName = leg.name();
        JsonArray hours = new JsonArray();
        JsonArray minutes = null;
        int hour = -1;
        int platform = 1 + Stations.mix(leg.from.code + leg.code()) % 8;
        for (LocalDateTime t : departures(leg, day, dayType)) {
            int h = t.getHour() < 4 ? t.getHour() + 24 : t.getHour();
            if (h != hour) {
                minutes = new JsonArray();
                hours.add(Bin.obj("Hour", h, "MinuteTable", minutes));
                hour = h;
            }
            minutes.add(Bin.obj("Minute", t.getMinute(), "Stop", Bin.obj("nameCode", 1, "destinationCode", 1, "kindCode", 1,
                    "platformNo", Integer.toString(platform), "lineCode", train(leg, t))));
        }
        return Bin.obj("code", leg.to.code, "Station", Stations.station(leg.from),
                "Line", Bin.arr(List.of(line(lineName, leg.kind == Courses.BUS ? Bin.obj("text", "bus", "detail", "local") : "train", leg.to))),
                "LineName", Bin.arr(List.of(Bin.obj("code", 1, "text", lineName))),
                "LineKind", Bin.arr(List.of(Bin.obj("code", 1, "text", Courses.KIND_NAME[leg.kind], "Mark", Courses.KIND_NAME[leg.kind].substring(0, 1)))),
                "LineDestination", Bin.arr(List.of(Bin.obj("code", 1, "text", leg.to.shortName(), "Mark", "行"))),
                "HourTable", hours);
    }

    static int interval(Leg leg, int dayType) {
        return dayType == 0 ? leg.interval() : leg.interval() * 3 / 2;
    }

    /** Code of one run of a line, kept for 801600. */
    static int train(Leg leg, LocalDateTime dep) {
        long minute = dep.toEpochSecond(java.time.ZoneOffset.ofHours(9)) / 60;
        int code = Stations.mix((int) (leg.code() * 31L + minute));
        TRAINS.put(code, new long[] {leg.from.code, leg.to.code, leg.kind, minute});
        return code;
    }

    static byte[] trainTable(byte[] body) {
        Bin.In in = new Bin.In(body);
        int code = in.i(), date = in.i(), direction = in.i(), dayType = in.i();
        Bin.Out out = new Bin.Out();
        if (!Stations.valid(code) || !Stations.valid(direction) || code == direction) {
            return out.i(0).bytes();
        }
        Leg leg = new Leg(Stations.of(code), Stations.of(direction), Courses.LOCAL);
        return out.json(Bin.obj("TimeTable", Bin.arr(List.of(table(leg, date(date), Math.max(0, Math.min(2, dayType))))))).bytes();
    }

    /**
     * The runs from one stop to another over a service day: those of the stop's routes (801201)
     * that call at the other, or of a bus straight there. Each run is a Line with its departure,
     * its arrival at the other stop (the stops of a route are evenly spaced in time) and where it
     * is bound.
     */
    static byte[] busTable(byte[] body) {
        Bin.In in = new Bin.In(body);
        int from = in.i(), to = in.i(), date = in.i();
        Bin.Out out = new Bin.Out();
        if (!Stations.valid(from) || !Stations.valid(to) || from == to) {
            return out.i(0).bytes();
        }
        St s = Stations.of(from), g = Stations.of(to);
        List<Leg> routes = new ArrayList<>();
        for (St t : termini(s, true)) {
            Leg route = new Leg(s, t, Courses.BUS);
            if (t.code == g.code || route.stops().stream().anyMatch(x -> x.code == g.code)) {
                routes.add(route);
            }
        }
        if (routes.isEmpty()) {
            routes.add(new Leg(s, g, Courses.BUS));
        }
        LocalDate d = date(date);
        List<Map.Entry<LocalDateTime, JsonObject>> runs = new ArrayList<>();
        for (Leg route : routes) {
            List<St> calls = route.stops();
            calls.add(route.to);
            int k = 0;
            while (calls.get(k).code != g.code) {
                k++;
            }
            for (LocalDateTime dep : departures(route, d, dayType(d))) {
                JsonObject run = line(route.name(), Bin.obj("text", "bus", "detail", "local"), route.to);
                run.add("Corporation", Bin.arr(List.of(Bin.obj("Name", route.company()))));
                run.add("DepartureState", Bin.obj("Datetime", Bin.obj("text", CLOCK.format(dep))));
                run.add("ArrivalState", Bin.obj("Datetime", Bin.obj("text", CLOCK.format(dep.plusMinutes((long) route.ride() * (k + 1) / calls.size())))));
                runs.add(Map.entry(dep, run));
            }
        }
        runs.sort(Map.Entry.comparingByKey());
        JsonArray lines = new JsonArray();
        runs.forEach(r -> lines.add(r.getValue()));
        return out.json(Bin.obj("TimeTable", Bin.arr(List.of(Bin.obj("code", g.code, "Station", Stations.station(s), "Line", lines))))).bytes();
    }

    // ---- 801500 ----

    static byte[] section(byte[] body) {
        Bin.In in = new Bin.In(body);
        String data = in.str4(Bin.SJIS);
        int index = in.i(), code = in.i();
        Bin.Out out = new Bin.Out();
        List<Leg> legs = Courses.deserialize(data, 1);
        List<Leg> lines = new ArrayList<>();
        St st;
        if (legs != null && index >= 1 && index <= legs.size()) {
            Leg leg = legs.get(index - 1);
            LocalDate day = Courses.serviceDay(leg.dep).toLocalDate();
            out.json(Bin.obj("TimeTable", Bin.arr(List.of(table(leg, day, dayType(day))))));
            st = Stations.valid(code) ? Stations.of(code) : leg.from;
            lines.add(leg);
        } else if (legs == null && Stations.valid(code)) {
            // a station without a course (a course's arrival station): no timetable, the lines through it
            out.i(0);
            st = Stations.of(code);
            for (St t : termini(st, false)) {
                lines.add(new Leg(st, t, Courses.LOCAL));
            }
        } else {
            return out.i(0).i(0).i(0).bytes();
        }
        Set<String> names = new LinkedHashSet<>(), companies = new LinkedHashSet<>();
        for (Leg l : lines) {
            names.add(l.name());
            companies.add(l.company());
        }
        int h = Stations.mix(st.code);
        JsonArray exits = new JsonArray();
        for (int k = 0; k < 2 + h % 3; k++) {
            String exit = EXITS[(h + k) % EXITS.length];
            int dLat = exit.startsWith("北") ? 600 : exit.startsWith("南") ? -600 : 0, dLng = exit.startsWith("東") ? 700 : exit.startsWith("西") ? -700 : 0;
            exits.add(Bin.obj("Name", exit, "Comment", Stations.of(Stations.codeAt(st.lat + dLat * 5, st.lng + dLng * 5, true)).shortName() + "方面"));
        }
        out.json(Bin.obj("Point", Bin.arr(List.of(Stations.point(st, -1)))));
        JsonArray facilities = new JsonArray();
        for (int k = 0; k < FACILITIES.length; k++) {
            if ((h >>> k & 1) == 1 || k == 0) {
                facilities.add(Bin.obj("Name", FACILITIES[k][0], "Comment", FACILITIES[k][1]));
            }
        }
        return out.json(Bin.obj("Information", Bin.arr(List.of(Bin.obj("Type", "nearrail", "Exit", exits, "WelfareFacilities", facilities,
                "Corporation", Bin.arr(companies.stream().map(c -> Bin.obj("Name", c)).collect(Collectors.toList())),
                "Line", Bin.arr(names.stream().map(n -> Bin.obj("Name", n)).collect(Collectors.toList()))))))).bytes();
    }

    // ---- 801600 ----

    static byte[] trainDetail(byte[] body) {
        int code = new Bin.In(body).i();
        long[] run = TRAINS.get(code);
        Bin.Out out = new Bin.Out();
        if (run == null) {
            return out.i(0).bytes();
        }
        Leg leg = new Leg(Stations.of((int) run[0]), Stations.of((int) run[1]), (int) run[2]);
        LocalDateTime dep = LocalDateTime.ofEpochSecond(run[3] * 60, 0, java.time.ZoneOffset.ofHours(9));
        List<St> stations = new ArrayList<>();
        stations.add(leg.from);
        stations.addAll(leg.stops());
        stations.add(leg.to);
        JsonArray stops = new JsonArray();
        for (int k = 0; k < stations.size(); k++) {
            LocalDateTime at = dep.plusMinutes((long) leg.ride() * k / (stations.size() - 1));
            stops.add(Bin.obj("Point", Stations.point(stations.get(k), -1),
                    "ArrivalState", k == 0 ? null : Bin.obj("Datetime", Bin.obj("text", CLOCK.format(at))),
                    "DepartureState", k == stations.size() - 1 ? null : Bin.obj("Datetime", Bin.obj("text", CLOCK.format(k == 0 ? at : at.plusMinutes(1))))));
        }
        JsonObject line = line(leg.name(), leg.kind == Courses.BUS ? Bin.obj("text", "bus", "detail", "local") : "train", leg.to);
        line.add("Stop", stops);
        List<JsonObject> points = new ArrayList<>();
        for (St s : stations) {
            points.add(Stations.point(s, -1));
        }
        return out.json(Bin.obj("Line", Bin.arr(List.of(line)), "Point", Bin.arr(points))).bytes();
    }
}
