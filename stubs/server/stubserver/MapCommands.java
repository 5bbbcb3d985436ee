/*
 * Stand-in for the map and VICS services: traffic lines 900031 and traffic symbols 900050 (a
 * GeoJSON FeatureCollection in Shift-JIS) for the requested box, and landmarks, car parks and
 * speed cameras 900033 within the requested radius of the requested centre. The stand-in's road
 * network is a grid of roads every 0.01 degree; the congestion of each 0.01-degree stretch follows
 * from its position and the current five-minute slot, so the picture changes with time as VICS
 * data does. Landmarks, car parks and speed cameras stand at fixed spots, one per cell of their
 * own grid at a point the cell picks (a camera on a north-south road), so they stay put as the
 * map moves; the nearest ones within the radius are sent.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class MapCommands {

    /** Grid spacing of the stand-in's roads, 1e-7 degree. */
    static final int ROAD = 100000;
    /** Largest box side (1e-7 degree) that gets lines: VICS is drawn only when zoomed in. */
    static final int MAX_BOX = 5000000;
    static final int[][] LEVEL_RGB = {{88, 200, 88}, {250, 172, 88}, {250, 88, 88}};
    static final String[][] EVENTS = {{"vics_accident", "事故"}, {"vics_construction", "工事"}, {"vics_restriction", "車線規制"}};

    private MapCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(900031, (in, q) -> lines(in));
        c.put(900050, (in, q) -> symbols(in));
        c.put(900033, (in, q) -> markers(q));
    }

    /** Five-minute slot of now. */
    static long slot() {
        return System.currentTimeMillis() / 300000;
    }

    /** Time of the data, as the map shows it in place of its "--:--". */
    static String vicsTime() {
        return new SimpleDateFormat("HH:mm", Locale.JAPAN).format(new Date(slot() * 300000));
    }

    /** Congestion 0 (free), 1 (busy) or 2 (jammed) of the stretch starting at a grid node. */
    static int level(int lat, int lng, boolean eastWest, long slot) {
        long h = (long) Math.floorDiv(lat, ROAD) * 73856093L ^ (long) Math.floorDiv(lng, ROAD) * 19349663L ^ (eastWest ? 83492791L : 0) ^ slot * 2654435761L;
        int v = Math.floorMod(h, 10);
        return v < 6 ? 0 : v < 9 ? 1 : 2;
    }

    /** Box of a VicsReqData body: {minX, minY, maxX, maxY}. */
    private static int[] box(Bin.In in) {
        in.str(); // time of the data the app has
        in.i();
        in.str(); // jam code
        int minX = in.i(), minY = in.i(), maxX = in.i(), maxY = in.i();
        return new int[] {Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY)};
    }

    /** Stretches inside a box that are not free: {lat, lng, eastWest(0/1), level}. */
    private static List<int[]> stretches(int[] b) {
        List<int[]> out = new ArrayList<>();
        if (b[2] - b[0] > MAX_BOX || b[3] - b[1] > MAX_BOX) {
            return out;
        }
        long slot = slot();
        for (int lat = Math.floorDiv(b[1], ROAD) * ROAD; lat <= b[3]; lat += ROAD) {
            for (int lng = Math.floorDiv(b[0], ROAD) * ROAD; lng <= b[2]; lng += ROAD) {
                for (int ew = 0; ew < 2; ew++) {
                    int level = level(lat, lng, ew == 1, slot);
                    if (level > 0) {
                        out.add(new int[] {lat, lng, ew, level});
                    }
                }
            }
        }
        return out;
    }

    private static byte[] lines(Bin.In in) {
        int[] b = box(in);
        Bin.Out out = new Bin.Out().s(0);
        for (int[] s : stretches(b)) {
            int[] rgb = LEVEL_RGB[s[3]];
            out.b(0xFF).b(0x01).b(rgb[0]).b(rgb[1]).b(rgb[2]).i(5);
            for (int k = 0; k <= 4; k++) {
                int d = ROAD * k / 4;
                out.i(s[1] + (s[2] == 1 ? d : 0)).i(s[0] + (s[2] == 1 ? 0 : d));
            }
        }
        byte[] time = vicsTime().getBytes(Bin.SJIS);
        out.b(0xFF).b(0x04).s(time.length).raw(time);
        return out.bytes();
    }

    private static byte[] symbols(Bin.In in) {
        int[] b = box(in);
        StringBuilder json = new StringBuilder("{\"type\":\"FeatureCollection\",\"features\":[");
        int n = 0;
        for (int[] s : stretches(b)) {
            if (s[3] < 2) {
                continue;
            }
            String[] event = EVENTS[Math.floorMod(s[0] / ROAD + s[1] / ROAD, EVENTS.length)];
            int lng = s[1] + (s[2] == 1 ? ROAD / 2 : 0);
            int lat = s[0] + (s[2] == 1 ? 0 : ROAD / 2);
            RouteCommands.Pt p = new RouteCommands.Pt(lat, lng);
            String contents = RouteCommands.placeName(p) + "付近 " + event[1] + "のため渋滞 約1km";
            if (n++ > 0) {
                json.append(',');
            }
            json.append(String.format(Locale.ROOT,
                    "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[%.7f,%.7f]},"
                            + "\"properties\":{\"icon-image\":\"%s\",\"title\":\"%s\",\"contents\":\"%s\"}}",
                    lng / Places.E7, lat / Places.E7, event[0], event[1], contents));
        }
        json.append("]}");
        byte[] text = json.toString().getBytes(Bin.SJIS);
        return new Bin.Out().str(vicsTime()).i(text.length).raw(text).bytes();
    }

    /** Cell sides (1e-7 degree) of the landmark, car-park and speed-camera grids, and how many of each are sent at most. */
    static final int LAND_CELL = 40000, PARK_CELL = 30000, CAMERA_CELL = 2 * ROAD;
    static final int MAX_LANDS = 10, MAX_PARKS = 20, MAX_CAMERAS = 10;

    private static byte[] markers(Map<String, String> q) throws Exception {
        int lng = Integer.parseInt(q.get("POS_X"));
        int lat = Integer.parseInt(q.get("POS_Y"));
        int radius = Math.max(100, Math.min(20000, Integer.parseInt(q.get("RADIUS"))));
        Bin.Out out = new Bin.Out();
        List<int[]> lands = spots(lat, lng, radius, LAND_CELL, 1, false, MAX_LANDS);
        out.i(lands.size());
        byte[] icon = icon(new Color(0x6A1B9A));
        String time = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(new Date());
        for (int[] p : lands) {
            out.i(p[1]).i(p[0]).i(0).i(0).i(icon.length).raw(icon);
            byte[] t = time.getBytes(Bin.SJIS);
            out.i(t.length).raw(t);
        }
        List<int[]> parks = spots(lat, lng, radius, PARK_CELL, 2, false, MAX_PARKS);
        out.i(parks.size());
        long slot = slot();
        for (int[] p : parks) {
            out.i(p[1]).i(p[0]).b(level(p[0], p[1], false, slot)).b(level(p[0], p[1], true, slot));
        }
        List<int[]> cameras = spots(lat, lng, radius, CAMERA_CELL, 3, true, MAX_CAMERAS);
        out.i(cameras.size());
        for (int[] p : cameras) {
            out.i(p[1]).i(p[0]);
        }
        return out.bytes();
    }

    /**
     * The fixed spots of one kind within radius metres of a centre, nearest first: one per cell of
     * the given side, at a point the cell's hash picks (on a north-south road of the grid when
     * onRoad). Returns {lat, lng} each.
     */
    private static List<int[]> spots(int lat, int lng, int radius, int cell, int kind, boolean onRoad, int max) {
        int dLat = (int) (radius / 111320.0 * Places.E7) + cell;
        int dLng = (int) (radius / (111320.0 * Math.cos(Math.toRadians(lat / Places.E7))) * Places.E7) + cell;
        List<int[]> found = new ArrayList<>();
        for (int row = Math.floorDiv(lat - dLat, cell); row <= Math.floorDiv(lat + dLat, cell); row++) {
            for (int col = Math.floorDiv(lng - dLng, cell); col <= Math.floorDiv(lng + dLng, cell); col++) {
                long h = row * 73856093L ^ col * 19349663L ^ kind * 83492791L;
                int sLat = row * cell + (int) Math.floorMod(h, (long) cell);
                int sLng = col * cell + (int) Math.floorMod(h >>> 20, (long) cell);
                if (onRoad) {
                    sLng = Math.floorDiv(sLng, ROAD) * ROAD;
                }
                int d = (int) Places.meters(lat, lng, sLat, sLng);
                if (d <= radius) {
                    found.add(new int[] {sLat, sLng, d});
                }
            }
        }
        found.sort((a, b) -> Integer.compare(a[2], b[2]));
        return found.subList(0, Math.min(max, found.size()));
    }

    /** A 32x32 PNG marker: a filled circle. */
    static byte[] icon(Color color) throws Exception {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillOval(2, 2, 28, 28);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
