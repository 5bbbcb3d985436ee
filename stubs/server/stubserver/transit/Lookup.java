/*
 * Stand-in for the front end's station and bus-stop lookups: 801202 keyword search (read by
 * KeywordAsyncTask) and 801100 nearby stations (read by SearchData.getNearData_Ekispert). A
 * keyword finds a railway station of that name and a bus stop in front of it, placed at a spot
 * that follows from the keyword; a retry (type + 10) widens the search to names that contain the
 * keyword, around the first. Airports and ports are not kept, so those types find nothing.
 * Nearby stations are the stand-in network's stations and stops within the radius, nearest first.
 */
package stubserver.transit;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Bin;
import stubserver.transit.Stations.St;

final class Lookup {

    // EkispertType ordinals
    static final int ALL = 0, TRAIN = 1, BUS = 2;
    static final String[][] WIDER = {{"", "中央"}, {"新", ""}, {"東", ""}, {"", "口"}, {"", "本町"}, {"西", ""}};
    static final int MAX_NEAR = 30;

    private Lookup() {
    }

    static byte[] keyword(byte[] body) {
        Bin.In in = new Bin.In(body);
        String keyword = in.str4(Bin.SJIS).trim();
        int type = in.i();
        boolean wider = type >= 10;
        int kind = type % 10;
        Bin.Out out = new Bin.Out();
        String base = keyword.endsWith("駅") && keyword.length() > 1 ? keyword.substring(0, keyword.length() - 1) : keyword;
        if (base.isEmpty() || kind > BUS) {
            return out.i(0).bytes();
        }
        int h = Stations.mix(base);
        double r = 2000 + h % 18000, angle = (h >>> 8) % 360;
        int lat = Stations.DEFAULT_LAT + (int) (r * Math.cos(Math.toRadians(angle)) / 111320.0 * Stations.E7);
        int lng = Stations.DEFAULT_LNG + (int) (r * Math.sin(Math.toRadians(angle)) / 91000.0 * Stations.E7);
        List<String> names = new ArrayList<>();
        names.add(base);
        if (wider) {
            for (String[] w : WIDER) {
                names.add(w[0] + base + w[1]);
            }
        }
        List<JsonObject> points = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // the first at the keyword's spot, the wider ones on a spiral around it
            double d = i == 0 ? 0 : 900 * Math.sqrt(i);
            int pLat = lat + (int) (d * Math.cos(i * 2.39996) / 111320.0 * Stations.E7);
            int pLng = lng + (int) (d * Math.sin(i * 2.39996) / 91000.0 * Stations.E7);
            String name = names.get(i);
            if (kind != BUS) {
                points.add(Stations.point(Stations.name(pLat, pLng, false, name, name), -1));
            }
            if (kind != TRAIN) {
                String op = Stations.BUS_OPERATORS[Stations.mix(name) % Stations.BUS_OPERATORS.length];
                points.add(Stations.point(Stations.name(pLat + 3000, pLng + 3000, true, name + "駅前／" + op, name + "えきまえ"), -1));
            }
        }
        return out.json(Bin.obj("max", points.size(), "offset", 1, "Point", Bin.arr(points))).bytes();
    }

    static byte[] near(byte[] body) {
        Bin.In in = new Bin.In(body);
        int lng = in.i(), lat = in.i();
        int radius = Math.max(100, Math.min(20000, in.i()));
        int type = in.i();
        Bin.Out out = new Bin.Out();
        if (type == ALL || type == TRAIN) {
            out.json(near(lat, lng, radius, false));
        }
        if (type == ALL || type == BUS) {
            out.json(near(lat, lng, radius, true));
        }
        return out.bytes();
    }

    private static JsonObject near(int lat, int lng, int radius, boolean bus) {
        List<JsonObject> points = new ArrayList<>();
        for (St s : Stations.within(lat, lng, radius, bus, MAX_NEAR)) {
            points.add(Stations.point(s, (int) Math.round(Stations.meters(lat, lng, s.lat, s.lng))));
        }
        return Bin.obj("max", points.size(), "offset", 1, "Point", Bin.arr(points));
    }
}
