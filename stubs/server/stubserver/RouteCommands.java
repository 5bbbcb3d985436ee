/*
 * Stand-in for the front end's route service: car routes 800328 (five kinds at once) and 800327
 * (one kind, reroute), link ids 800332, guide images 800133, guide voices 800331 and walking
 * routes 1000001. A route is drawn from the requested points, in their Tokyo datum (the app draws
 * shapes on its Tokyo-datum map and matches Tokyo-converted fixes against them as received):
 * straight legs or right-angle legs depending on the kind, shape points every ~200 m on whole
 * arc-seconds, a guide point at the start and at every turn (an ordinary road's crossing), and on
 * the highway kind's longest leg an entrance interchange, a junction and an exit interchange, in
 * the road types of GuidePoint and guide types of RouteData; distance, time (30 km/h on ordinary
 * roads, 80 km/h on highways) and toll worked out from them.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class RouteCommands {

    /** Route kinds in the order of the multi-route reply; the index is the request's route option. */
    static final int FREEWAY = 0, HIGHWAY = 1, RECOMMEND = 2, DISTANCE = 3, EASY = 4;
    static final int[] MULTI_ORDER = {RECOMMEND, HIGHWAY, FREEWAY, DISTANCE, EASY};
    static final double ROAD_MS = 30 / 3.6, HIGHWAY_MS = 80 / 3.6;
    static final int STEP_METERS = 200;
    static final int HIGHWAY_MIN_METERS = 1000;
    /** Road types of GuidePoint (the app turns an interchange's 0 into entrance 2 or exit 7). */
    static final int HIGHWAY_ENTRANCE_OR_EXIT = 0, HIGHWAY_ROAD = 1, NORMAL_ROAD = 8;
    /** Guide types of RouteData. */
    static final int GUIDE_TYPE_IC = 29, GUIDE_TYPE_JCT = 30;
    static final int WALK_MAX_METERS = 40000, WALK_MIN_METERS = 10;

    private RouteCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(800328, (in, q) -> car(in, true));
        c.put(800327, (in, q) -> car(in, false));
        c.put(1000001, (in, q) -> walk(in));
        c.put(800332, (in, q) -> linkId(in));
        c.put(800133, (in, q) -> image(in));
        c.put(800331, (in, q) -> voices(in));
    }

    /** One point of a route, in 1e-7 degree Tokyo datum rounded to whole arc-seconds. */
    static final class Pt {
        final int lat, lng;

        Pt(int lat, int lng) {
            this.lat = toSecond(lat);
            this.lng = toSecond(lng);
        }

        boolean same(Pt o) {
            return lat == o.lat && lng == o.lng;
        }
    }

    static int toSecond(int e7) {
        return (int) Math.round(Math.round(e7 / Places.E7 * 3600) / 3600.0 * Places.E7);
    }

    /** Degrees, minutes, whole seconds of a coordinate. */
    static int[] dms(int e7) {
        int s = (int) Math.round(e7 / Places.E7 * 3600);
        return new int[] {s / 3600, s / 60 % 60, s % 60};
    }

    // ---- car ----

    private static byte[] car(Bin.In in, boolean multi) {
        int startLng = in.i(), startLat = in.i(), destLng = in.i(), destLat = in.i();
        int viaLng = in.i(), viaLat = in.i();
        in.str(); // user id
        int option = in.i();
        in.b(); // consider VICS
        in.skip(in.i()); // GPS trail
        in.l(); // link id
        in.i(); // destination road type
        in.str(); // LifeRanger id
        String destName = in.str();
        if ((startLat == 0 && startLng == 0) || (destLat == 0 && destLng == 0)) {
            throw new IllegalArgumentException("route without departure or destination");
        }
        List<Pt> stops = new ArrayList<>();
        stops.add(new Pt(startLat, startLng));
        if (viaLat != 0 || viaLng != 0) {
            stops.add(new Pt(viaLat, viaLng));
        }
        stops.add(new Pt(destLat, destLng));
        if (!multi) {
            return carRoute(stops, option >= 0 && option <= EASY ? option : RECOMMEND, destName);
        }
        Bin.Out out = new Bin.Out();
        for (int kind : MULTI_ORDER) {
            byte[] route = carRoute(stops, kind, destName);
            out.i(route.length).raw(route);
        }
        return out.bytes();
    }

    /** Corners of one leg for a route kind; HIGHWAY and EASY turn the other way round. */
    private static List<Pt> corners(Pt a, Pt b, int kind) {
        List<Pt> pts = new ArrayList<>();
        pts.add(a);
        if (kind == RECOMMEND) {
            pts.add(new Pt(b.lat, a.lng));
        } else if (kind == HIGHWAY || kind == EASY) {
            pts.add(new Pt(a.lat, b.lng));
        } else if (kind == FREEWAY) {
            int midLat = (a.lat + b.lat) / 2;
            pts.add(new Pt(midLat, a.lng));
            pts.add(new Pt(midLat, b.lng));
        }
        pts.add(b);
        List<Pt> out = new ArrayList<>();
        for (Pt p : pts) {
            if (out.isEmpty() || !out.get(out.size() - 1).same(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /** One RouteData block: header, guide strings, shape, no speed cameras. */
    static byte[] carRoute(List<Pt> stops, int kind, String destName) {
        List<Pt> turns = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            List<Pt> leg = corners(stops.get(i), stops.get(i + 1), kind);
            turns.addAll(turns.isEmpty() ? leg : leg.subList(1, leg.size()));
        }
        // The highway kind drives the longest leg, when it is long enough, on a highway.
        int highwayLeg = -1;
        if (kind == HIGHWAY) {
            double longest = HIGHWAY_MIN_METERS;
            for (int i = 0; i + 1 < turns.size(); i++) {
                double d = meters(turns.get(i), turns.get(i + 1));
                if (d >= longest) {
                    longest = d;
                    highwayLeg = i;
                }
            }
        }
        Guides route = new Guides();
        for (int i = 0; i + 1 < turns.size(); i++) {
            Pt a = turns.get(i), b = turns.get(i + 1);
            // The departure is a main guide point (the route list's first row) without a turn direction.
            String direction = i == 0 ? "" : turn(turns.get(i - 1), a, b);
            String name = i == 0 ? "出発地" : placeName(a) + "交差点";
            String voice = i == 0 ? "" : "/VOICENAME_KANA=" + kana(a) + "コウサテン";
            if (i != highwayLeg) {
                route.add(NORMAL_ROAD, direction, name, a, b, false, roadName(a, b), voice);
                continue;
            }
            // On at an interchange a fifth of the way, past a junction half way, off at an
            // interchange four fifths of the way; the ends of the leg are ordinary roads.
            Pt in = along(a, b, 1, 5), jct = along(a, b, 1, 2), out = along(a, b, 4, 5);
            String highway = placeName(in) + "自動車道";
            route.add(NORMAL_ROAD, direction, name, a, in, false, roadName(a, b), voice);
            route.add(HIGHWAY_ENTRANCE_OR_EXIT, "斜め左", placeName(in) + "IC", in, jct, true, highway, ic(in));
            route.add(HIGHWAY_ROAD, "直進", placeName(jct) + "JCT", jct, out, true, highway,
                    "/GUIDE_TYPE=" + GUIDE_TYPE_JCT + "/HIGHWAY_JCT=jct_" + Places.code(placeName(jct)) % 100000);
            route.add(HIGHWAY_ENTRANCE_OR_EXIT, "斜め左", placeName(out) + "IC", out, b, false, roadName(a, b), ic(out));
        }
        List<Pt> shape = route.shape;
        Pt end = turns.get(turns.size() - 1);
        if (shape.isEmpty() || !shape.get(shape.size() - 1).same(end)) {
            shape.add(end);
        }
        if (shape.size() < 2) {
            shape.add(end); // departure and destination on one second: the route is that point
        }
        int fee = route.highwayMeters > 0 ? (int) Math.round(150 + 24.6 * route.highwayMeters / 1000) : 0;
        Bin.Out out = new Bin.Out();
        out.b(0).b(1).i((int) Math.round(route.seconds)).i((int) Math.round(route.distance)).i(0).i(fee).i(route.guides.size());
        for (String g : route.guides) {
            out.str(g);
        }
        for (int i = 0; i < 7; i++) {
            out.i(0);
        }
        out.s(0);
        out.b(shape.size() & 0xff).b(shape.size() >>> 8); // little-endian count
        for (Pt p : shape) {
            coord(out, p.lng);
            coord(out, p.lat);
        }
        out.s(0); // no speed cameras
        return out.bytes();
    }

    /** The guide strings and shape of a route as its stretches are added, with its totals. */
    static final class Guides {
        final List<String> guides = new ArrayList<>();
        final List<Pt> shape = new ArrayList<>();
        double distance, seconds, highwayMeters;

        /** One guide point at a, of a road type of GuidePoint, for the stretch a to b. */
        void add(int roadType, String direction, String name, Pt a, Pt b, boolean highway, String road, String extensions) {
            double d = meters(a, b);
            double s = d / (highway ? HIGHWAY_MS : ROAD_MS);
            distance += d;
            seconds += s;
            if (highway) {
                highwayMeters += d;
            }
            int[] la = dms(a.lat), lo = dms(a.lng);
            guides.add(roadType + "/" + direction + "/" + name + "/" + la[0] + "," + la[1] + "," + la[2] + "/"
                    + lo[0] + "," + lo[1] + "," + lo[2] + "/" + road + "/" + Math.round(d) + "/0/" + Math.round(s) + "/0/" + extensions);
            int steps = Math.max(1, (int) Math.ceil(d / STEP_METERS));
            for (int i = 0; i < steps; i++) {
                Pt p = along(a, b, i, steps);
                if (shape.isEmpty() || !shape.get(shape.size() - 1).same(p)) {
                    shape.add(p);
                }
            }
        }
    }

    /** The point num/den of the way from a to b. */
    static Pt along(Pt a, Pt b, int num, int den) {
        return new Pt(a.lat + (int) ((long) (b.lat - a.lat) * num / den), a.lng + (int) ((long) (b.lng - a.lng) * num / den));
    }

    /** An interchange's extensions: its guide type and gate image. */
    static String ic(Pt p) {
        return "/GUIDE_TYPE=" + GUIDE_TYPE_IC + "/HIGHWAY_GATE=gate_" + Places.code(placeName(p)) % 100000;
    }

    /** Four bytes: hundredths, seconds, minutes, degrees (RouteData.createShapeData). */
    private static void coord(Bin.Out out, int e7) {
        int[] d = dms(e7);
        out.b(0).b(d[2]).b(d[1]).b(d[0]);
    }

    static double meters(Pt a, Pt b) {
        return Places.meters(a.lat, a.lng, b.lat, b.lng);
    }

    /** 左折 or 右折 at b coming from a, going on to c. */
    static String turn(Pt a, Pt b, Pt c) {
        double cross = (double) (b.lng - a.lng) * (c.lat - b.lat) - (double) (b.lat - a.lat) * (c.lng - b.lng);
        return cross > 0 ? "左折" : "右折";
    }

    static String placeName(Pt p) {
        int[] g = Places.grid(p.lat, p.lng, Places.capital(p.lat, p.lng));
        return Places.TOWNS[g[0]] + g[1] + "丁目";
    }

    static String kana(Pt p) {
        int[] g = Places.grid(p.lat, p.lng, Places.capital(p.lat, p.lng));
        StringBuilder k = new StringBuilder();
        for (char ch : SearchCommands.KANA[g[0]].toCharArray()) {
            k.append((char) (ch + 0x60)); // hiragana to katakana
        }
        return k.toString();
    }

    static String roadName(Pt a, Pt b) {
        return (a.lat == b.lat ? "東西通り" : "南北通り") + (1 + Math.floorMod(a.lat + a.lng, 9)) + "号";
    }

    // ---- walk ----

    private static byte[] walk(Bin.In in) {
        int startLng = in.i(), startLat = in.i(), destLng = in.i(), destLat = in.i();
        in.i();
        in.i();
        in.str();
        in.i();
        in.b();
        in.skip(in.i());
        in.l();
        in.str();
        in.str();
        Pt a = new Pt(startLat, startLng), b = new Pt(destLat, destLng);
        List<Pt> turns = corners(a, b, RECOMMEND);
        double total = 0;
        for (int i = 0; i + 1 < turns.size(); i++) {
            total += meters(turns.get(i), turns.get(i + 1));
        }
        Bin.Out out = new Bin.Out();
        if (total > WALK_MAX_METERS) {
            return out.i(200).i((int) Math.round(total)).i(0).bytes();
        }
        if (total < WALK_MIN_METERS) {
            return out.i(201).i((int) Math.round(total)).i(0).bytes();
        }
        List<Pt> pts = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i + 1 < turns.size(); i++) {
            Pt p = turns.get(i), q = turns.get(i + 1);
            int steps = Math.max(1, (int) Math.ceil(meters(p, q) / 50));
            for (int s = 0; s < steps; s++) {
                Pt x = new Pt(p.lat + (int) ((long) (q.lat - p.lat) * s / steps), p.lng + (int) ((long) (q.lng - p.lng) * s / steps));
                if (!pts.isEmpty() && pts.get(pts.size() - 1).same(x)) {
                    continue;
                }
                pts.add(x);
                codes.add(i == 0 && s == 0 ? "" : s > 0 ? "180*" : "左折".equals(turn(turns.get(i - 1), p, q)) ? "90*" : "270*");
            }
        }
        pts.add(b);
        codes.add("");
        out.i(100).i((int) Math.round(total)).i(pts.size());
        for (int i = 0; i < pts.size(); i++) {
            Pt p = pts.get(i);
            out.i(walkExact(p.lng)).i(walkExact(p.lat)).str(roadName(p, i + 1 < pts.size() ? pts.get(i + 1) : p)).str(codes.get(i));
        }
        return out.bytes();
    }

    /**
     * WalkData splits a coordinate into degrees, minutes, seconds and hundredths and rebuilds it
     * once from the numbers and once from their "s.cc" text; its guide points are found on the
     * shape only where both agree. This moves a coordinate by up to a few 1e-7 degree until they do.
     */
    static int walkExact(int e7) {
        for (int n = 0; n < 100; n++) {
            int v = e7 + (n % 2 == 0 ? n / 2 : -(n + 1) / 2);
            double deg = v / Places.E7;
            int d = (int) deg;
            int m = (int) ((deg - d) * 60);
            int sec = (int) ((((deg - d) * 60) - m) * 60);
            int cs = (int) ((((((deg - d) * 60) - m) * 60) - sec) * 100);
            double fromNumbers = (sec + cs / 100.0) / 3600.0;
            double fromText = Double.parseDouble(String.format(Locale.JAPAN, "%d.%02d", sec, cs)) / 3600.0;
            if (fromNumbers == fromText) {
                return v;
            }
        }
        return e7;
    }

    // ---- link id, images, voices ----

    /** 800332: the link under the newest GPS fix; without a trail no link is known. */
    private static byte[] linkId(Bin.In in) {
        in.str();
        int len = in.i();
        if (len < 16) {
            return new Bin.Out().b(0).b(0).bytes();
        }
        in.skip(len - 16);
        int lng = in.i(), lat = in.i();
        in.i();
        int azimuth = in.i();
        long cell = ((long) Math.floorDiv(lat, 1000) & 0xFFFFFL) << 20 | ((long) Math.floorDiv(lng, 1000) & 0xFFFFFL);
        long link = cell + 1;
        return new Bin.Out().b(0).b(1).l(link).l(link * 4 + Math.floorMod(azimuth, 360) / 90).bytes();
    }

    /** 800133: one PNG, a junction sketch coloured after its name. */
    private static byte[] image(Bin.In in) throws Exception {
        String name = in.str();
        if (name.isEmpty()) {
            throw new IllegalArgumentException("no image name");
        }
        int code = Places.code(name);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.GRAY);
        g.fillPolygon(new int[] {160, 240, 230, 170}, new int[] {300, 300, 0, 0}, 4);
        boolean left = code % 2 == 0;
        g.fillPolygon(left ? new int[] {175, 200, 40, 10} : new int[] {200, 225, 390, 360}, new int[] {150, 120, 0, 0}, 4);
        g.setColor(new Color(0x1565C0));
        g.fillRect(120 + code % 160, 20, 80, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Bin.Out().i(png.size()).raw(png.toByteArray()).bytes();
    }

    /** 800331: one silent MP3 per requested name, 0.15 s per character. */
    private static byte[] voices(Bin.In in) {
        String list = in.str();
        Bin.Out out = new Bin.Out();
        for (String name : list.split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int frames = Math.max(1, (int) Math.ceil(name.length() * 0.15 / 0.026)); // 26 ms per frame
            byte[] frame = new byte[417]; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, no padding
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC4; // mono
            out.i(frames * frame.length);
            for (int f = 0; f < frames; f++) {
                out.raw(frame);
            }
        }
        return out.bytes();
    }
}
