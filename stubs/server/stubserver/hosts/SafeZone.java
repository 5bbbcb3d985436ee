/*
 * Stand-in for the evacuation-site service (kitakuGeo.aspx?CX=&CY=&SCALE=, read by
 * SafeZoneAsyncTask into EmergencyData): a GeoJSON FeatureCollection of the sites within SCALE
 * metres of (CX, CY) (1e-7 degree). The stand-in's sites stand one per ~700 m cell at a spot that
 * follows from the cell, each a school, park, community hall or gymnasium named after its cell.
 */
package stubserver.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SafeZone {

    static final int CELL_LAT = 63000, CELL_LNG = 78000;
    static final int MAX_SITES = 50;
    static final String[] TOWNS = {"本町", "栄町", "旭町", "緑町", "幸町", "中央", "東町", "西町", "南町", "北町", "新町", "元町"};
    static final String[][] KINDS = {{"小学校", "school"}, {"中学校", "school"}, {"公園", "park"}, {"公民館", "hall"}, {"市民体育館", "gym"}};

    private SafeZone() {
    }

    static OtherHosts.Reply answer(Map<String, String> q) {
        int x = OtherHosts.intParam(q, "CX"), y = OtherHosts.intParam(q, "CY");
        int scale = Math.max(100, Math.min(20000, OtherHosts.intParam(q, "SCALE")));
        int dLat = (int) (scale / 111320.0 * 1e7) + CELL_LAT;
        int dLng = (int) (scale / (111320.0 * Math.cos(Math.toRadians(y / 1e7))) * 1e7) + CELL_LNG;
        List<int[]> sites = new ArrayList<>();
        for (int row = Math.floorDiv(y - dLat, CELL_LAT); row <= Math.floorDiv(y + dLat, CELL_LAT); row++) {
            for (int col = Math.floorDiv(x - dLng, CELL_LNG); col <= Math.floorDiv(x + dLng, CELL_LNG); col++) {
                int h = OtherHosts.mix(row * 1000003L + col);
                int lat = row * CELL_LAT + CELL_LAT / 5 + (h & 0xFFFF) % (CELL_LAT * 3 / 5);
                int lng = col * CELL_LNG + CELL_LNG / 5 + (h >>> 16) % (CELL_LNG * 3 / 5);
                int d = (int) meters(y, x, lat, lng);
                if (d <= scale) {
                    sites.add(new int[] {lat, lng, h, d});
                }
            }
        }
        sites.sort(Comparator.comparingInt(s -> s[3]));
        JsonArray features = new JsonArray();
        for (int[] s : sites.subList(0, Math.min(MAX_SITES, sites.size()))) {
            String[] kind = KINDS[s[2] % KINDS.length];
            String name = TOWNS[(s[2] >>> 4) % TOWNS.length] + ((s[2] >>> 8) % 2 == 0 ? "第" + (1 + (s[2] >>> 9) % 3) : "") + kind[0];
            JsonObject f = new JsonObject();
            f.addProperty("type", "Feature");
            f.addProperty("id", Integer.toString(s[2]));
            JsonObject g = new JsonObject();
            g.addProperty("type", "Point");
            JsonArray c = new JsonArray();
            c.add(s[1] / 1e7);
            c.add(s[0] / 1e7);
            g.add("coordinates", c);
            f.add("geometry", g);
            JsonObject p = new JsonObject();
            p.addProperty("title", name);
            p.addProperty("icon", kind[1]);
            f.add("properties", p);
            features.add(f);
        }
        JsonObject root = new JsonObject();
        root.addProperty("type", "FeatureCollection");
        root.add("features", features);
        return OtherHosts.Reply.text("application/json", root.toString());
    }

    static double meters(int lat1, int lng1, int lat2, int lng2) {
        double p1 = Math.toRadians(lat1 / 1e7), p2 = Math.toRadians(lat2 / 1e7);
        double dp = p2 - p1, dl = Math.toRadians((lng2 - lng1) / 1e7);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
