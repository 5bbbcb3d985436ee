/*
 * Stand-in for the highway simple-map search on the front end (ReqCmd 100070 keyword search,
 * 100071 area list; read by simplicity_map SimplicityMapHttpDataRequest). The search finds the
 * facilities of the simple map's roads (stubserver.hosts.SimpleMapHosts: the app's road list
 * and each road's interchanges, junctions, service and parking areas) whose name holds the
 * keyword (mode 5) or whose reading starts in the kana row of the keyword (mode 4), at most 100;
 * a word that matches none finds nothing. Each carries its road's id (the road list's number) and
 * the road's direction names; the area list is Japan's eight regions with their centre.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.hosts.SimpleMapHosts;

final class HighwayCommands {

    static final Object[][] REGIONS = {
            {"北海道", 43.06, 141.35}, {"東北", 38.27, 140.87}, {"関東", 35.69, 139.69}, {"中部", 35.18, 136.91},
            {"近畿", 34.69, 135.52}, {"中国", 34.40, 132.46}, {"四国", 34.34, 134.04}, {"九州", 33.61, 130.42}};
    /** Search modes of the request: by the kana row of a reading, or by a free word. */
    static final int MODE_YOMI = 4, MODE_FREEWORD = 5;
    static final int MAX_RESULTS = 100;
    static final String[] KANA_ROWS = {"あいうえお", "かきくけこがぎぐげご", "さしすせそざじずぜぞ", "たちつてとだぢづでど", "なにぬねの",
            "はひふへほばびぶべぼぱぴぷぺぽ", "まみむめも", "やゆよ", "らりるれろ", "わをん"};

    private HighwayCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(100070, (in, q) -> search(in));
        c.put(100071, (in, q) -> areas());
    }

    /**
     * Per facility found: found-as 4, area code, line code (the road's direction names, "up,down"),
     * name (facility and road), accident text, road code, rank (facility code); then the counts of
     * roads, interchanges and junctions, and service and parking areas found.
     */
    private static byte[] search(Bin.In in) {
        in.i();
        in.i(); // highway search
        int mode = in.i();
        String keyword = in.str().trim();
        String row = "";
        for (String r : KANA_ROWS) {
            if (!keyword.isEmpty() && r.indexOf(keyword.charAt(0)) >= 0) {
                row = r;
            }
        }
        List<Object[]> found = new ArrayList<>(); // {road, facility name, code}
        for (Map.Entry<Integer, String> road : SimpleMapHosts.roads().entrySet()) {
            for (String[] f : SimpleMapHosts.facilitiesOf(road.getKey())) {
                String yomi = SimpleMapHosts.yomi(f[0]);
                boolean match = mode == MODE_YOMI ? !row.isEmpty() && !yomi.isEmpty() && row.indexOf(yomi.charAt(0)) >= 0
                        : !keyword.isEmpty() && f[0].contains(keyword);
                if (match && found.size() < MAX_RESULTS) {
                    found.add(new Object[] {road.getKey(), f[0], f[1]});
                }
            }
        }
        Bin.Out out = new Bin.Out().i(found.size());
        java.util.Set<Integer> roads = new java.util.HashSet<>();
        int ics = 0;
        for (Object[] f : found) {
            int road = (Integer) f[0];
            roads.add(road);
            ics += "1".equals(f[2]) ? 1 : 0;
            out.i(1).str(String.format(Locale.ROOT, "%02d", road % REGIONS.length + 1)).str(SimpleMapHosts.directions(road));
            out.str(f[1] + "(" + SimpleMapHosts.roads().get(road) + ")").str("").str(Integer.toString(road)).str((String) f[2]);
        }
        return out.i(roads.size()).i(ics).i(found.size() - ics).bytes();
    }

    private static byte[] areas() {
        Bin.Out out = new Bin.Out().i(REGIONS.length);
        for (Object[] r : REGIONS) {
            out.str((String) r[0]).str(String.format(Locale.ROOT, "%.2f,%.2f", (Double) r[2], (Double) r[1]));
        }
        return out.bytes();
    }
}
