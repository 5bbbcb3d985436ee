/*
 * Stand-in for the highway simple-map search on the front end (ReqCmd 100070 keyword search,
 * 100071 area list; read by simplicity_map SimplicityMapHttpDataRequest). A keyword finds its
 * interchange, junction, service area and parking area, named after it, on one expressway whose
 * code follows from the keyword; the area list is Japan's eight regions with their centre.
 */
package stubserver;

import java.util.Locale;
import java.util.Map;

final class HighwayCommands {

    static final Object[][] REGIONS = {
            {"北海道", 43.06, 141.35}, {"東北", 38.27, 140.87}, {"関東", 35.69, 139.69}, {"中部", 35.18, 136.91},
            {"近畿", 34.69, 135.52}, {"中国", 34.40, 132.46}, {"四国", 34.34, 134.04}, {"九州", 33.61, 130.42}};
    static final String[][] FACILITIES = {{"IC", "1"}, {"JCT", "1"}, {"SA", "2"}, {"PA", "3"}};

    private HighwayCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(100070, (in, q) -> search(in));
        c.put(100071, (in, q) -> areas());
    }

    private static byte[] search(Bin.In in) {
        in.i();
        in.i(); // highway search
        in.i(); // mode
        String keyword = in.str().trim();
        Bin.Out out = new Bin.Out();
        if (keyword.isEmpty()) {
            return out.i(0).i(0).i(0).i(0).bytes();
        }
        int code = Places.code(keyword);
        String area = String.format(Locale.ROOT, "%02d", code % REGIONS.length + 1);
        String road = "E" + (1 + code % 99);
        out.i(FACILITIES.length);
        for (int i = 0; i < FACILITIES.length; i++) {
            out.i(i % 2 + 1).str(area).str(road).str(keyword + FACILITIES[i][0]).str("").str(road).str(FACILITIES[i][1]);
        }
        return out.i(1).i(2).i(2).bytes();
    }

    private static byte[] areas() {
        Bin.Out out = new Bin.Out().i(REGIONS.length);
        for (Object[] r : REGIONS) {
            out.str((String) r[0]).str(String.format(Locale.ROOT, "%.2f,%.2f", (Double) r[2], (Double) r[1]));
        }
        return out.bytes();
    }
}
