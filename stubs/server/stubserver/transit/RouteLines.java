/*
 * Stand-in for the front end's route-line shapes (801240, read by TransferRouteLineProtocol;
 * 801241, read by TransferWalkRouteLineProtocol): for each section of a course, given by its
 * SerializeData, the line's shape through the section's stops in WGS84 (OperationLinePattern,
 * routeLineIndex 1-based). 801241 also draws the walks from the search start to the first station
 * and from the last station to the goal, as WalkData blocks (an L-shaped walk with one turn).
 */
package stubserver.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Bin;
import stubserver.transit.Courses.Leg;
import stubserver.transit.Stations.St;

final class RouteLines {

    static final int WALK_SUCCESS = 100;

    private RouteLines() {
    }

    static byte[] answer(byte[] body, boolean walks) {
        Bin.In in = new Bin.In(body);
        List<Leg> legs = Courses.deserialize(in.str4(StandardCharsets.UTF_8), 1);
        Bin.Out out = new Bin.Out();
        if (legs == null) {
            return out.i(0).bytes();
        }
        JsonArray patterns = new JsonArray();
        for (int k = 0; k < legs.size(); k++) {
            Leg l = legs.get(k);
            List<St> through = new ArrayList<>();
            through.add(l.from);
            through.addAll(l.stops());
            through.add(l.to);
            JsonArray geo = new JsonArray();
            for (int j = 0; j + 1 < through.size(); j++) {
                St a = through.get(j), b = through.get(j + 1);
                for (int s = 0; s < 4; s++) {
                    // a gentle bend between stops, so the line does not read as a straight leg
                    double f = s / 4.0, bend = Math.sin(Math.PI * f) * 0.08;
                    int lat = a.lat + (int) ((b.lat - a.lat) * f - (b.lng - a.lng) * bend);
                    int lng = a.lng + (int) ((b.lng - a.lng) * f + (b.lat - a.lat) * bend);
                    geo.add(wgs(lat, lng));
                }
            }
            geo.add(wgs(l.to.lat, l.to.lng));
            JsonObject line = Bin.obj("Name", l.name(), "Color", l.color(), "Shape", Bin.arr(List.of(Bin.obj("GeoPoint", geo))));
            patterns.add(Bin.obj("routeLineIndex", k + 1, "Line", Bin.arr(List.of(line))));
        }
        out.json(Bin.obj("Course", Bin.arr(List.of(Bin.obj("OperationLinePattern", patterns, "SerializeData", Courses.serialize(legs))))));
        if (walks) {
            int fLng = in.i(), fLat = in.i(), tLng = in.i(), tLat = in.i();
            int gfLng = in.i(), gfLat = in.i(), gtLng = in.i(), gtLat = in.i();
            walk(out, fLat, fLng, tLat, tLng);
            walk(out, gfLat, gfLng, gtLat, gtLng);
        }
        return out.bytes();
    }

    /** GeoPoint in WGS84 of a Tokyo-datum position (the usual three-parameter approximation). */
    static JsonObject wgs(int lat, int lng) {
        double la = lat / Stations.E7, lo = lng / Stations.E7;
        double wLat = la - 0.00010695 * la + 0.000017464 * lo + 0.0046017;
        double wLng = lo - 0.000046038 * la - 0.000083043 * lo + 0.010040;
        return Bin.obj("lati_d", wLat, "longi_d", wLng, "gcs", "wgs84");
    }

    /** A WalkData block: along the latitude first, then the longitude, with one turn. */
    static void walk(Bin.Out out, int fLat, int fLng, int tLat, int tLng) {
        int[][] pts = {{fLat, fLng}, {tLat, fLng}, {tLat, tLng}};
        double m = Stations.meters(fLat, fLng, tLat, fLng) + Stations.meters(tLat, fLng, tLat, tLng);
        // turning from north/south onto east/west: left or right by the cross product
        long cross = (long) Long.signum(tLat - fLat) * Long.signum(tLng - fLng);
        String turn = cross > 0 ? "270*" : "90*";
        out.i(WALK_SUCCESS).i((int) Math.round(m)).i(pts.length);
        for (int k = 0; k < pts.length; k++) {
            out.i(pts[k][1]).i(pts[k][0]).str(k == 0 ? "歩道" : "").str(k == 1 ? turn : "");
        }
    }
}
