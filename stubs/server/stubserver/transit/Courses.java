/*
 * Stand-in for the front end's transfer search (REQCMD 801220, 801230 reduce mode, 801221 commuter
 * pass; read by TransferAsyncTask / TransferTeikiAsyncTask). Ends given as station codes are used
 * as they are; ends given as points walk to the nearest railway station. Courses are worked out
 * from the requested start, via and goal: the fastest service the conditions allow, a course
 * changing at a station part-way, an all-local (or bus) course, and one along a saved commuter
 * pass when a search end lies on it. Every line runs 05:00-24:30 at its own interval and offset,
 * so departures follow from the requested date, time and time type (leave, arrive, first, last).
 * Fares follow the distance per operator, surcharges the limited-express sections, pass prices
 * the fare; sections covered by the saved pass are marked WithTeiki and cost nothing. Each section
 * names its operation line (OperationLinePattern, whose codes a detour search avoids), carries the
 * line's works notice when it has one, and, before a change, where to ride for the change.
 * A course's SerializeData ("C1;yyyyMMddHHmm;from,to,kind/...") and a pass's ("T1;code,code,...")
 * carry what the stand-in needs to answer earlier/later courses, section timetables, detours and
 * route lines from them again.
 */
package stubserver.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Bin;
import stubserver.transit.Stations.St;

final class Courses {

    // TransferErrorCode values
    static final int SUCCESS = 100, NO_RESULT = 101, START_NG = 201, GOAL_NG = 202, BOTH_NG = 203, SAME_STATION = 210, FAILED = 300;
    // TransferTimeType.getReqType()
    static final int LEAVE = 0, ARRIVE = 1, FIRST = 2, LAST = 3;
    // leg kinds
    static final int LOCAL = 0, RAPID = 1, LTD_EXPRESS = 2, SHINKANSEN = 3, BUS = 4;
    static final String[] KIND_NAME = {"普通", "快速", "特急", "新幹線", "バス"};
    static final double[] KIND_KMH = {32, 45, 75, 180, 18};
    static final int[] KIND_INTERVAL = {10, 15, 30, 20, 12};
    static final String[] COMPANIES = {"ＪＲ", "東都電鉄", "京浜急行電鉄", "都市交通局"};
    static final int[] WALK_M_PER_MIN = {90, 80, 70, 60};
    /** Service day: first departure 05:00 and last 24:30, counted in minutes from 04:00. */
    static final int SERVICE_START = 60, SERVICE_END = 1230;
    static final int WALK_ONLY_METERS = 1000, MAX_KM = 2500;
    static final DateTimeFormatter EKISPERT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0900'", Locale.ROOT);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm", Locale.ROOT);

    private Courses() {
    }

    /** The request fields of TransferReqProtocol (v2, v3) and TransferTeikiProtocol. */
    static final class Req {
        int sLng, sLat, gLng, gLat, date, time, timeType;
        boolean shinkansen, limitedExpress, plane, localBus, ship;
        int costType, walk = 1, surcharge, ticket;
        int sCode, gCode, vCode;
        String sName, gName, vName;
        int redemand;
        String redemandData = "";
        String pass = "";
    }

    static Req read(byte[] body, boolean teiki) {
        Bin.In in = new Bin.In(body);
        Req r = new Req();
        r.sLng = in.i();
        r.sLat = in.i();
        r.gLng = in.i();
        r.gLat = in.i();
        r.date = in.i();
        r.time = in.i();
        r.timeType = in.s();
        r.shinkansen = in.s() != 0;
        r.limitedExpress = in.s() != 0;
        r.plane = in.s() != 0;
        in.s(); // express: the same flag as limited express
        r.localBus = in.s() != 0;
        r.ship = in.s() != 0;
        r.costType = in.s();
        r.walk = Math.max(0, Math.min(3, (int) in.s()));
        boolean extra = in.s() != 0 && !teiki;
        in.s();
        in.s();
        in.s();
        r.surcharge = in.s();
        r.ticket = in.s();
        in.s();
        r.sCode = in.i();
        r.gCode = in.i();
        r.vCode = in.i();
        r.sName = in.str4(Bin.SJIS);
        r.gName = in.str4(Bin.SJIS);
        r.vName = in.str4(Bin.SJIS);
        in.i(); // around-station search id
        in.str4(Bin.SJIS); // LifeRanger id
        in.str4(Bin.SJIS); // goal name again
        r.redemand = in.i();
        if (teiki || r.redemand == 1 || r.redemand == 2 || r.redemand == 3) {
            r.redemandData = in.str4(StandardCharsets.UTF_8);
        }
        if (extra) {
            r.pass = in.str4(StandardCharsets.UTF_8);
        }
        return r;
    }

    /** One ride on one line. */
    static final class Leg {
        final St from, to;
        final int kind;
        LocalDateTime dep, arr;

        Leg(St from, St to, int kind) {
            this.from = from;
            this.to = to;
            this.kind = kind;
        }

        double km() {
            return Stations.meters(from, to) / 1000.0;
        }

        /** Line code: the same for both directions of one line between two stations. */
        int code() {
            return 100000 + Stations.mix(Math.min(from.code, to.code) * 31 + Math.max(from.code, to.code) * 7 + kind) % 900000;
        }

        int ride() {
            return Math.max(2, (int) Math.ceil(km() * 1.25 / KIND_KMH[kind] * 60));
        }

        int interval() {
            return KIND_INTERVAL[kind];
        }

        int offset() {
            return code() % interval();
        }

        String company() {
            if (kind == BUS) {
                return from.bus ? from.operator() : Stations.BUS_OPERATORS[code() % Stations.BUS_OPERATORS.length];
            }
            return kind == SHINKANSEN || kind == LTD_EXPRESS ? COMPANIES[0] : COMPANIES[railway() % COMPANIES.length];
        }

        boolean eastWest() {
            return Math.abs(to.lng - from.lng) > Math.abs(to.lat - from.lat);
        }

        /** The railway line the leg rides: east-west lines follow the rows of the network, north-south ones its columns. */
        int railway() {
            int axis = eastWest() ? Math.floorDiv(from.lat, Stations.TRAIN_CELL_LAT) : Math.floorDiv(from.lng, Stations.TRAIN_CELL_LNG);
            return Stations.mix(axis * 2 + (eastWest() ? 1 : 0));
        }

        /** The line's name wherever the stand-in names it: courses, timetables, station information, a train's stops. */
        String name() {
            int c = code();
            String base = Stations.TOWNS[c % Stations.TOWNS.length];
            switch (kind) {
                case SHINKANSEN:
                    return "ＪＲ" + base + "新幹線";
                case LTD_EXPRESS:
                    return "ＪＲ特急" + to.shortName() + "号";
                case BUS:
                    return company() + "［" + (10 + c % 90) + "］" + to.shortName() + "行";
                default:
                    // east-west lines take the even town names, north-south ones the odd: the two never share one
                    return company() + Stations.TOWNS[(railway() >>> 4) % 6 * 2 + (eastWest() ? 0 : 1)] + "線" + (kind == RAPID ? "快速" : "");
            }
        }

        String color() {
            int c = Stations.mix(code());
            return String.format(Locale.ROOT, "%03d%03d%03d", 40 + c % 200, 40 + (c >>> 8) % 200, 40 + (c >>> 16) % 200);
        }

        /** Intermediate stops, one about every 2 km (none for express services). */
        List<St> stops() {
            List<St> out = new ArrayList<>();
            int n = kind == LOCAL || kind == BUS ? (int) (km() / (kind == BUS ? 0.6 : 2.0)) : kind == RAPID ? (int) (km() / 6) : 0;
            n = Math.min(n, 30);
            for (int k = 1; k <= n; k++) {
                int lat = from.lat + (int) ((long) (to.lat - from.lat) * k / (n + 1));
                int lng = from.lng + (int) ((long) (to.lng - from.lng) * k / (n + 1));
                St s = Stations.of(Stations.codeAt(lat, lng, kind == BUS));
                if (s.code != from.code && s.code != to.code && (out.isEmpty() || out.get(out.size() - 1).code != s.code)) {
                    out.add(s);
                }
            }
            return out;
        }
    }

    // ---- timetable of a line ----

    static LocalDateTime serviceDay(LocalDateTime t) {
        LocalDateTime day = t.toLocalDate().atTime(4, 0);
        return t.getHour() < 4 ? day.minusDays(1) : day;
    }

    /** First departure of a line at or after t. */
    static LocalDateTime nextDep(int offset, int interval, LocalDateTime t) {
        LocalDateTime sd = serviceDay(t);
        long m = ChronoUnit.MINUTES.between(sd, t);
        long first = SERVICE_START + offset;
        if (m <= first) {
            return sd.plusMinutes(first);
        }
        long dm = first + (m - first + interval - 1) / interval * interval;
        return dm > SERVICE_END ? sd.plusDays(1).plusMinutes(first) : sd.plusMinutes(dm);
    }

    /** Last departure of a line at or before t. */
    static LocalDateTime prevDep(int offset, int interval, LocalDateTime t) {
        LocalDateTime sd = serviceDay(t);
        long m = ChronoUnit.MINUTES.between(sd, t);
        long first = SERVICE_START + offset;
        long last = first + (SERVICE_END - first) / interval * interval;
        if (m < first) {
            return sd.minusDays(1).plusMinutes(last);
        }
        return sd.plusMinutes(Math.min(last, first + (m - first) / interval * interval));
    }

    /** A line's interval on the service day of t (longer on Saturdays and Sundays). */
    static int interval(Leg l, LocalDateTime t) {
        return TimeTables.interval(l, TimeTables.dayType(serviceDay(t).toLocalDate()));
    }

    static int transferMinutes(int walk) {
        return (int) Math.ceil(240.0 / WALK_M_PER_MIN[walk]);
    }

    /** Times a plan leaving at or after t (forward) or arriving at or before t (backward). */
    static void time(List<Leg> legs, LocalDateTime t, boolean forward, int walk) {
        int change = transferMinutes(walk);
        if (forward) {
            for (Leg l : legs) {
                l.dep = nextDep(l.offset(), interval(l, t), t);
                l.arr = l.dep.plusMinutes(l.ride());
                t = l.arr.plusMinutes(change);
            }
        } else {
            for (int k = legs.size() - 1; k >= 0; k--) {
                Leg l = legs.get(k);
                l.dep = prevDep(l.offset(), interval(l, t.minusMinutes(l.ride())), t.minusMinutes(l.ride()));
                l.arr = l.dep.plusMinutes(l.ride());
                t = l.dep.minusMinutes(change);
            }
        }
    }

    static LocalDateTime requested(Req r) {
        LocalDate d = LocalDate.of(r.date / 10000, r.date / 100 % 100, r.date % 100);
        return d.atTime(r.time / 100 % 24, r.time % 100);
    }

    // ---- plans ----

    static int fastKind(double km, Req r) {
        if (km > 150 && r.shinkansen) {
            return SHINKANSEN;
        }
        if (km > 40 && r.limitedExpress) {
            return LTD_EXPRESS;
        }
        return km > 10 ? RAPID : LOCAL;
    }

    /** The station part-way between two stations, a little off the straight line. */
    static St hub(St a, St b, double along, double side) {
        int lat = a.lat + (int) ((b.lat - a.lat) * along) + (int) (-(b.lng - a.lng) * side);
        int lng = a.lng + (int) ((b.lng - a.lng) * along) + (int) ((b.lat - a.lat) * side);
        return Stations.nearest(lat, lng);
    }

    static List<List<Leg>> plans(List<St> chain, Req r, List<St> pass) {
        List<List<Leg>> plans = new ArrayList<>();
        List<Leg> fast = new ArrayList<>(), changing = new ArrayList<>(), slow = new ArrayList<>();
        for (int k = 0; k + 1 < chain.size(); k++) {
            St a = chain.get(k), b = chain.get(k + 1);
            double km = Stations.meters(a, b) / 1000.0;
            fast.add(new Leg(a, b, fastKind(km, r)));
            St h = km > 4 ? hub(a, b, 0.45, 0.12) : null;
            if (h != null && h.code != a.code && h.code != b.code) {
                changing.add(new Leg(a, h, LOCAL));
                changing.add(new Leg(h, b, fastKind(Stations.meters(h, b) / 1000.0, r)));
            } else {
                changing.add(new Leg(a, b, LOCAL));
            }
            slow.add(new Leg(a, b, r.localBus && km < 12 ? BUS : LOCAL));
        }
        plans.add(fast);
        plans.add(changing);
        plans.add(slow);
        if (pass.size() >= 2) {
            St s = chain.get(0), g = chain.get(chain.size() - 1);
            int si = indexOf(pass, s), gi = indexOf(pass, g);
            List<Leg> along = new ArrayList<>();
            if (si >= 0 && gi < 0) {
                int end = si < pass.size() / 2 ? pass.size() - 1 : 0;
                passLegs(pass, si, end, along);
                if (pass.get(end).code != g.code) {
                    along.add(new Leg(pass.get(end), g, fastKind(Stations.meters(pass.get(end), g) / 1000.0, r)));
                }
            } else if (gi >= 0 && si < 0) {
                int begin = gi < pass.size() / 2 ? pass.size() - 1 : 0;
                along.add(new Leg(s, pass.get(begin), fastKind(Stations.meters(s, pass.get(begin)) / 1000.0, r)));
                passLegs(pass, begin, gi, along);
            } else if (si >= 0) {
                passLegs(pass, si, gi, along);
            }
            if (!along.isEmpty() && along.stream().allMatch(l -> l.from.code != l.to.code)) {
                plans.add(0, along);
            }
        }
        return plans;
    }

    static void passLegs(List<St> pass, int from, int to, List<Leg> out) {
        int step = from <= to ? 1 : -1;
        for (int k = from; k != to; k += step) {
            out.add(new Leg(pass.get(k), pass.get(k + step), LOCAL));
        }
    }

    static int indexOf(List<St> list, St s) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).code == s.code) {
                return k;
            }
        }
        return -1;
    }

    // ---- serialize data ----

    static String serialize(List<Leg> legs) {
        StringBuilder sb = new StringBuilder("C1;").append(STAMP.format(legs.get(0).dep)).append(';');
        for (int k = 0; k < legs.size(); k++) {
            Leg l = legs.get(k);
            sb.append(k == 0 ? "" : "/").append(l.from.code).append(',').append(l.to.code).append(',').append(l.kind);
        }
        return sb.toString();
    }

    /** The legs of a course's SerializeData, timed from its first departure; null if it is not one. */
    static List<Leg> deserialize(String data, int walk) {
        if (data == null || !data.startsWith("C1;")) {
            return null;
        }
        String[] parts = data.split(";");
        if (parts.length < 3) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        for (String leg : parts[2].split("/")) {
            String[] f = leg.split(",");
            int from = Integer.parseInt(f[0]), to = Integer.parseInt(f[1]);
            if (!Stations.valid(from) || !Stations.valid(to)) {
                return null;
            }
            legs.add(new Leg(Stations.of(from), Stations.of(to), Integer.parseInt(f[2]) % KIND_NAME.length));
        }
        time(legs, LocalDateTime.parse(parts[1], STAMP), true, walk);
        return legs;
    }

    static String passData(List<Leg> legs) {
        StringBuilder sb = new StringBuilder("T1;").append(legs.get(0).from.code);
        for (Leg l : legs) {
            sb.append(',').append(l.to.code);
        }
        return sb.toString();
    }

    static List<St> pass(String data) {
        List<St> out = new ArrayList<>();
        if (data != null && data.startsWith("T1;")) {
            for (String c : data.substring(3).split(",")) {
                try {
                    int code = Integer.parseInt(c.trim());
                    if (Stations.valid(code)) {
                        out.add(Stations.of(code));
                    }
                } catch (NumberFormatException e) {
                    return new ArrayList<>();
                }
            }
        }
        return out;
    }

    // ---- prices ----

    static int round10(double v) {
        return (int) (Math.ceil(v / 10.0) * 10);
    }

    static int fare(double km, boolean bus, int ticket) {
        int f = bus ? 220 : km <= 3 ? 150 : 150 + (int) Math.ceil((km - 3) / 2) * 20;
        return ticket == 0 ? f - (bus ? 10 : Math.max(1, f / 50)) : f;
    }

    static int charge(Leg l, int surcharge) {
        if (l.kind == SHINKANSEN) {
            return round10(870 + l.km() * 16) + (surcharge == 0 ? 530 : surcharge == 2 ? 2800 : 0);
        }
        if (l.kind == LTD_EXPRESS) {
            return round10(330 + l.km() * 14) + (surcharge == 0 ? 530 : surcharge == 2 ? 1300 : 0);
        }
        return 0;
    }

    /** One-month pass price of a fare for a pass type (0 business, 1 university, 2/3 school). */
    static int teiki1(int fare, int costType) {
        double rate = costType == 1 ? 0.35 : costType >= 2 ? 0.28 : 0.6;
        return round10(fare * 2 * 21 * rate);
    }

    static JsonObject price(String kind, int index, int from, int to, int oneway, String type) {
        return Bin.obj("kind", kind, "index", index, "fromLineIndex", from, "toLineIndex", to,
                "selected", "true", "Oneway", Integer.toString(oneway), "Round", Integer.toString(oneway * 2), "Type", type);
    }

    // ---- JSON ----

    static String ekispert(LocalDateTime t) {
        return EKISPERT.format(t);
    }

    static JsonObject state(LocalDateTime t, int platform) {
        return Bin.obj("Datetime", Bin.obj("text", ekispert(t), "operation", "today"), "no", Integer.toString(platform), "Type", "normal");
    }

    static final DateTimeFormatter NOTICE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+09:00'", Locale.ROOT);

    /**
     * The operation information of a rail line: one line in four (by its code) has track works
     * between its two stations, which run through its timetable; the notice went out a few days
     * before the ride. Null for the others and for buses.
     */
    static JsonArray information(Leg l) {
        int h = Stations.mix(l.code() * 7 + 3);
        if (l.kind == BUS || h % 4 != 0) {
            return null;
        }
        String section = l.from.shortName() + "〜" + l.to.shortName() + "駅間";
        String notice = NOTICE.format(serviceDay(l.dep).minusDays(1 + (h >>> 2) % 6).withHour(10 + (h >>> 5) % 8).withMinute((h >>> 8) % 60));
        return Bin.arr(List.of(Bin.obj("Type", "rosen", "provider", "stub", "status", "planned", "Title", "工事情報", "Datetime", notice,
                "Comment", Bin.arr(List.of(
                        Bin.obj("text", "線路保守工事のため、" + section + "で一部の列車が運休し、所要時間が延びることがあります。", "status", "long"),
                        Bin.obj("text", section + "　工事のため一部運休", "status", "short"))))));
    }

    /**
     * Where to ride a train to change to the next section: the cars that stop at the change
     * station's stairs, escalator and elevator (a place on the platform that follows from the
     * station and the next line), the side whose doors open there, and the next line's direction.
     * Buses have no cars.
     */
    static JsonArray change(Leg l, Leg next) {
        if (l.kind == BUS) {
            return null;
        }
        int cars = l.kind == SHINKANSEN ? 16 : l.kind == LTD_EXPRESS ? 8 : 10;
        int h = Stations.mix(l.to.code * 31 + next.code());
        // cars are numbered from the front: ascending towards the north-east, descending otherwise
        boolean ascending = l.to.lat + l.to.lng >= l.from.lat + l.from.lng;
        int stairs = h % cars, escalator = (stairs + 2 + (h >>> 6) % (cars - 3)) % cars, elevator = (h >>> 12) % cars;
        JsonArray carArr = new JsonArray();
        for (int k = 0; k < cars; k++) {
            int car = ascending ? k : cars - 1 - k;
            List<JsonObject> means = new ArrayList<>();
            if (car == stairs) {
                means.add(Bin.obj("Type", "stairs"));
            }
            if (car == escalator) {
                means.add(Bin.obj("Type", "escalator"));
            }
            if (car == elevator) {
                means.add(Bin.obj("Type", "elevator"));
            }
            carArr.add(Bin.obj("number", car + 1, "Means", means.isEmpty() ? null : Bin.arr(means)));
        }
        String[] sides = {"左", "右", "左右", "不定"};
        return Bin.arr(List.of(Bin.obj("openSide", sides[(h >>> 18) % sides.length], "nextLineDirection", next.to.shortName() + "方面",
                "Formation", Bin.arr(List.of(Bin.obj("number", cars, "Car", carArr))))));
    }

    /** One course of a reply. */
    static JsonObject course(List<Leg> legs, Req r, boolean teiki, List<St> pass) {
        Set<Integer> passCodes = new HashSet<>();
        for (St s : pass) {
            passCodes.add(s.code);
        }
        JsonArray lines = new JsonArray(), points = new JsonArray(), prices = new JsonArray(), patterns = new JsonArray();
        int onBoard = 0, distance = 0, fareIdx = 0, chargeIdx = 0, fareSum = 0, chargeSum = 0, teikiSum = 0;
        boolean withPass = false;
        int[] lineFare = new int[legs.size()];
        // fares: one per run of consecutive sections of one operator
        int k = 0;
        while (k < legs.size()) {
            int end = k;
            while (end + 1 < legs.size() && legs.get(end + 1).company().equals(legs.get(k).company()) && legs.get(end + 1).kind != BUS
                    && legs.get(k).kind != BUS) {
                end++;
            }
            double km = 0;
            boolean covered = true;
            for (int j = k; j <= end; j++) {
                km += legs.get(j).km();
                covered &= passCodes.contains(legs.get(j).from.code) && passCodes.contains(legs.get(j).to.code);
            }
            int f = fare(km, legs.get(k).kind == BUS, r.ticket);
            fareIdx++;
            String type = covered && !teiki ? "WithTeiki" : "Normal";
            prices.add(price("Fare", fareIdx, k + 1, end + 1, covered && !teiki ? 0 : f, type));
            fareSum += covered && !teiki ? 0 : f;
            withPass |= covered && !teiki;
            if (teiki) {
                int t1 = teiki1(f, r.costType);
                teikiSum += t1;
                prices.add(price("Teiki1", fareIdx, k + 1, end + 1, t1, "Normal"));
                prices.add(price("Teiki3", fareIdx, k + 1, end + 1, round10(t1 * 3 * 0.95), "Normal"));
                prices.add(price("Teiki6", fareIdx, k + 1, end + 1, round10(t1 * 6 * 0.9), "Normal"));
            }
            for (int j = k; j <= end; j++) {
                lineFare[j] = fareIdx;
            }
            k = end + 1;
        }
        for (int i = 0; i < legs.size(); i++) {
            Leg l = legs.get(i);
            int c = charge(l, r.surcharge);
            int ci = 0;
            if (c > 0) {
                ci = ++chargeIdx;
                prices.add(price("Charge", ci, i + 1, i + 1, c, "Normal"));
                chargeSum += c;
            }
            onBoard += l.ride();
            distance += (int) Math.round(l.km() * 10);
            List<St> stops = l.stops();
            JsonArray stopArr = new JsonArray();
            for (int j = 0; j < stops.size(); j++) {
                LocalDateTime at = l.dep.plusMinutes((long) l.ride() * (j + 1) / (stops.size() + 1));
                stopArr.add(Bin.obj("Point", Stations.point(stops.get(j), -1),
                        "DepartureState", state(at.plusMinutes(1), 1), "ArrivalState", state(at, 1)));
            }
            Object type = l.kind == BUS ? Bin.obj("text", "bus", "detail", "local")
                    : l.kind == LOCAL ? "train" : Bin.obj("text", "train", "detail", l.kind == SHINKANSEN ? "shinkansen" : l.kind == LTD_EXPRESS ? "limitedExpress" : "rapid");
            int platform = 1 + Stations.mix(l.from.code + l.code()) % 8;
            lines.add(Bin.obj("Name", l.name(), "TypicalName", l.name(), "Type", type, "code", l.code(),
                    "timeOnBoard", l.ride(), "distance", (int) Math.round(l.km() * 10), "stopStationCount", stops.size(),
                    "Direction", l.to.shortName() + "方面",
                    "Destination", Bin.obj("Name", l.to.shortName(), "Station", Stations.station(l.to)),
                    "Color", l.color(),
                    "Corporation", Bin.arr(List.of(Bin.obj("Name", l.company()))),
                    "track", Integer.toString(platform),
                    "DepartureState", state(l.dep, platform), "ArrivalState", state(l.arr, 1 + Stations.mix(l.to.code + l.code()) % 8),
                    "fareIndex", lineFare[i], "chargeIndex", ci,
                    "teiki1Index", teiki ? lineFare[i] : 0, "teiki3Index", teiki ? lineFare[i] : 0, "teiki6Index", teiki ? lineFare[i] : 0,
                    "Stop", stopArr.size() == 0 ? null : stopArr,
                    "Information", information(l), "Change", i + 1 < legs.size() ? change(l, legs.get(i + 1)) : null));
            patterns.add(Bin.obj("routeLineIndex", i + 1, "Line", Bin.arr(List.of(Bin.obj("Name", l.name(), "code", l.code())))));
            points.add(Stations.point(l.from, -1));
        }
        points.add(Stations.point(legs.get(legs.size() - 1).to, -1));
        int change = transferMinutes(r.walk) * (legs.size() - 1);
        long total = ChronoUnit.MINUTES.between(legs.get(0).dep, legs.get(legs.size() - 1).arr);
        prices.add(price("FareSummary", 0, 1, legs.size(), fareSum, withPass ? "WithTeiki" : "Normal"));
        prices.add(price("ChargeSummary", 0, 1, legs.size(), chargeSum, "Normal"));
        if (teiki) {
            prices.add(price("Teiki1Summary", 0, 1, legs.size(), teikiSum, "Normal"));
            prices.add(price("Teiki3Summary", 0, 1, legs.size(), round10(teikiSum * 3 * 0.95), "Normal"));
            prices.add(price("Teiki6Summary", 0, 1, legs.size(), round10(teikiSum * 6 * 0.9), "Normal"));
        }
        StringBuilder display = new StringBuilder(legs.get(0).from.shortName());
        for (Leg l : legs) {
            display.append("--").append(l.name()).append("--").append(l.to.shortName());
        }
        return Bin.obj("searchType", r.timeType == ARRIVE || r.timeType == LAST ? "arrival" : "departure",
                "dataType", "onTimetable",
                "SerializeData", serialize(legs),
                "OperationLinePattern", patterns,
                "Teiki", Bin.obj("SerializeData", passData(legs), "DisplayRoute", display.toString()),
                "Price", prices,
                "Route", Bin.obj("timeOnBoard", onBoard, "timeWalk", change, "timeOther", (int) Math.max(0, total - onBoard - change),
                        "transferCount", legs.size() - 1, "distance", distance, "Line", lines, "Point", points));
    }

    // ---- the command ----

    /** Reply of 801220 / 801230 (reduce: two around-station codes at the end) / 801221 (teiki). */
    static byte[] answer(byte[] body, boolean reduce, boolean teiki) {
        Req r = read(body, teiki);
        Bin.Out out = new Bin.Out();
        St s = r.sCode > 0 && Stations.valid(r.sCode) ? Stations.of(r.sCode, r.sName) : null;
        St g = r.gCode > 0 && Stations.valid(r.gCode) ? Stations.of(r.gCode, r.gName) : null;
        boolean sPoint = s == null && r.sLat != 0 && r.sLng != 0;
        boolean gPoint = g == null && r.gLat != 0 && r.gLng != 0;
        if (s == null && !sPoint || g == null && !gPoint) {
            int code = (s == null && !sPoint) && (g == null && !gPoint) ? BOTH_NG : s == null && !sPoint ? START_NG : GOAL_NG;
            return out.i(code).bytes();
        }
        if (s != null && g != null && s.code == g.code) {
            return out.i(SAME_STATION).bytes();
        }
        int speed = WALK_M_PER_MIN[r.walk];
        int sLat = s != null ? s.lat : r.sLat, sLng = s != null ? s.lng : r.sLng;
        int gLat = g != null ? g.lat : r.gLat, gLng = g != null ? g.lng : r.gLng;
        double direct = Stations.meters(sLat, sLng, gLat, gLng);
        if (direct / 1000 > MAX_KM) {
            return out.i(FAILED).bytes();
        }
        St sSt = s != null ? s : Stations.nearest(sLat, sLng);
        St gSt = g != null ? g : Stations.nearest(gLat, gLng);
        if ((sPoint || gPoint) && (direct < WALK_ONLY_METERS || sSt.code == gSt.code)) {
            int m = (int) Math.round(direct * 1.2);
            out.i(SUCCESS).i(0).i(0).i(sLng).i(sLat).str4("").i(0).i(0).i(gLng).i(gLat).str4("").i(0);
            out.i(m).i((int) Math.ceil(m / (double) speed)).str4("");
            return (reduce ? out.i(sSt.code).i(gSt.code) : out).bytes();
        }
        List<St> chain = new ArrayList<>();
        chain.add(sSt);
        if (r.vCode > 0 && Stations.valid(r.vCode)) {
            St v = Stations.of(r.vCode, r.vName);
            if (v.code != sSt.code && v.code != gSt.code) {
                chain.add(v);
            }
        }
        chain.add(gSt);
        List<St> pass = teiki ? new ArrayList<>() : pass(r.pass);
        LocalDateTime t = requested(r);
        List<List<Leg>> plans;
        boolean forward;
        if ((r.redemand == 1 || r.redemand == 2) && deserialize(r.redemandData, r.walk) != null) {
            // an earlier or later run of the same course
            List<Leg> legs = deserialize(r.redemandData, r.walk);
            Leg first = legs.get(0);
            LocalDateTime from = r.redemand == 1 ? prevDep(first.offset(), interval(first, first.dep.minusMinutes(1)), first.dep.minusMinutes(1))
                    : first.dep.plusMinutes(1);
            plans = new ArrayList<>();
            plans.add(legs);
            t = from;
            forward = true;
        } else {
            plans = plans(chain, r, pass);
            if (r.redemand == 3) {
                Set<String> avoid = new HashSet<>(Arrays.asList(r.redemandData.split(":")));
                plans.removeIf(p -> p.stream().anyMatch(l -> avoid.contains(Integer.toString(l.code()))));
                if (plans.isEmpty()) {
                    // round the avoided lines: change at stations off to either side
                    for (double side : new double[] {0.3, -0.3}) {
                        List<Leg> detour = new ArrayList<>();
                        for (int k = 0; k + 1 < chain.size(); k++) {
                            St h = hub(chain.get(k), chain.get(k + 1), 0.5, side);
                            detour.add(new Leg(chain.get(k), h, LOCAL));
                            detour.add(new Leg(h, chain.get(k + 1), LOCAL));
                        }
                        if (detour.stream().noneMatch(l -> l.from.code == l.to.code || avoid.contains(Integer.toString(l.code())))) {
                            plans.add(detour);
                        }
                    }
                }
            }
            forward = r.timeType != ARRIVE && r.timeType != LAST;
            if (r.timeType == FIRST) {
                t = serviceDay(t.withHour(12));
            } else if (r.timeType == LAST) {
                t = serviceDay(t.withHour(12)).plusDays(1);
            }
        }
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        for (List<Leg> p : plans) {
            // start and goal walks shift the trains: leave after walking there, arrive before walking on
            int sWalk = s == null ? (int) Math.ceil(Stations.meters(sLat, sLng, sSt.lat, sSt.lng) * 1.2 / speed) : 0;
            int gWalk = g == null ? (int) Math.ceil(Stations.meters(gLat, gLng, gSt.lat, gSt.lng) * 1.2 / speed) : 0;
            boolean shift = r.redemand != 1 && r.redemand != 2;
            time(p, forward ? t.plusMinutes(shift ? sWalk : 0) : t.minusMinutes(gWalk), forward, r.walk);
            courses.putIfAbsent(serialize(p).substring(16), course(p, r, teiki, pass));
        }
        if (courses.isEmpty()) {
            return out.i(NO_RESULT).bytes();
        }
        out.i(SUCCESS);
        walkBlock(out, s == null, sLat, sLng, sSt, speed);
        walkBlock(out, g == null, gLat, gLng, gSt, speed);
        out.json(Bin.obj("apiVersion", "1.27.0.0", "engineVersion", "stub", "Course", Bin.arr(courses.values())));
        int walkM = 0;
        if (s == null) {
            walkM += (int) Math.round(Stations.meters(sLat, sLng, sSt.lat, sSt.lng) * 1.2);
        }
        if (g == null) {
            walkM += (int) Math.round(Stations.meters(gLat, gLng, gSt.lat, gSt.lng) * 1.2);
        }
        out.i(walkM).i((int) Math.ceil(walkM / (double) speed)).str4("");
        return (reduce ? out.i(s == null ? sSt.code : 0).i(g == null ? gSt.code : 0) : out).bytes();
    }

    /** The walk between a point end and its station: metres, minutes, exit position, exit name. */
    static void walkBlock(Bin.Out out, boolean walks, int lat, int lng, St st, int speed) {
        if (!walks) {
            out.i(0).i(0).i(st.lng).i(st.lat).str4("");
            return;
        }
        int m = (int) Math.round(Stations.meters(lat, lng, st.lat, st.lng) * 1.2);
        boolean north = lat > st.lat, east = lng > st.lng;
        String exit = Math.abs(lat - st.lat) > Math.abs(lng - st.lng) ? (north ? "北口" : "南口") : (east ? "東口" : "西口");
        out.i(Math.max(1, m)).i(Math.max(1, (int) Math.ceil(m / (double) speed))).i(st.lng).i(st.lat).str4(exit);
    }
}
