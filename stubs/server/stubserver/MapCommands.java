/*
 * Stand-in for the map and VICS services: traffic lines 900031 and traffic symbols 900050 (a
 * GeoJSON FeatureCollection in Shift-JIS) for the requested box, and landmarks, car parks and
 * speed cameras 900033 around the requested centre. The stand-in's road network is a grid of
 * roads every 0.01 degree; the congestion of each 0.01-degree stretch follows from its position
 * and the current five-minute slot, so the picture changes with time as VICS data does.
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

    static String vicsTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.JAPAN).format(new Date(slot() * 300000));
    }

    /** Congestion 0 (free), 1 (busy) or 2 (jammed) of the stretch starting at a grid node. */
    static int level(int lat, int lng, boolean eastWest, long slot) {
        long h = (long) Math.floorDiv(lat, ROAD) * 73856093L ^ (long) Math.floorDiv(lng, ROAD) * 19349663L ^ (eastWest ? 83492791L : 0) ^ slot * 2654435761L;
        int v = (int) Math.floorMod(h, 10);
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

    private static byte[] markers(Map<String, String> q) throws Exception {
        int lng = Integer.parseInt(q.get("POS_X"));
        int lat = Integer.parseInt(q.get("POS_Y"));
        int radius = Math.max(100, Math.min(20000, Integer.parseInt(q.get("RADIUS"))));
        Bin.Out out = new Bin.Out();
        int lands = Math.min(10, 1 + radius / 1000);
        out.i(lands);
        byte[] icon = icon(new Color(0x6A1B9A));
        String time = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(new Date());
        for (int i = 0; i < lands; i++) {
            int[] p = Places.around(lat, lng, i, lands, radius);
            out.i(p[1]).i(p[0]).i(0).i(0).i(icon.length).raw(icon);
            byte[] t = time.getBytes(Bin.SJIS);
            out.i(t.length).raw(t);
        }
        int parks = Math.min(20, 2 + radius / 500);
        out.i(parks);
        long slot = slot();
        for (int i = 0; i < parks; i++) {
            int[] p = Places.around(lat, lng, i + lands, parks + lands, radius);
            out.i(p[1]).i(p[0]).b(level(p[0], p[1], false, slot)).b(level(p[0], p[1], true, slot));
        }
        int cameras = radius / 5000;
        out.i(cameras);
        for (int i = 0; i < cameras; i++) {
            int[] p = Places.around(lat, lng, i, cameras, radius);
            out.i(Math.floorDiv(p[1], ROAD) * ROAD).i(p[0]); // on a north-south road of the grid
        }
        return out.bytes();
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
