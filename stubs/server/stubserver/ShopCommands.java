/*
 * Stand-in for the partner-shop (PJ) service: shop search 100088/100089, categories 100085,
 * shop detail 100084, shop by code 100086, value-push shop 100087, shop images 100090 and each
 * user's "my shops" 100094/100096/100097 (kept in memory while the JVM runs). Shops stand at
 * fixed places, one to a grid cell, and are named after their category; a search answers those
 * within its radius of the requested position, nearest first, with their distance from it. A
 * shop code carries category and position ("category_lat_lng"), so every lookup by code answers
 * the same shop.
 */
package stubserver;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ShopCommands {

    static final String[][] CATEGORIES = {{"01", "グルメ"}, {"02", "ショッピング"}, {"03", "美容・健康"}, {"04", "暮らし"}, {"05", "レジャー"}};
    static final Color[] COLORS = {new Color(0xE53935), new Color(0x1E88E5), new Color(0x43A047), new Color(0xFDD835), new Color(0x8E24AA)};
    /** Version of the shop image set; a client holding it gets no images. */
    static final short IMAGE_VERSION = 1;
    static final int MAX_SHOPS = 20;
    /** Shops stand one to a cell of this size (1e-7 degree: 0.01 degree, about 1.1 km north to south). */
    static final int CELL = 100000;
    static final Map<String, Set<String>> MY_SHOPS = new ConcurrentHashMap<>();

    private ShopCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(100088, (in, q) -> search(in, false));
        c.put(100089, (in, q) -> search(in, true));
        c.put(100085, (in, q) -> categories());
        c.put(100084, (in, q) -> detail(in.str()));
        c.put(100086, (in, q) -> byCode(in.str(), false));
        c.put(100087, (in, q) -> byCode(in.str(), true));
        c.put(100090, (in, q) -> images(in.s()));
        c.put(100094, (in, q) -> myShops(in));
        c.put(100096, (in, q) -> { String code = in.str(); String uuid = in.str(); return result(shop(code) != null && MY_SHOPS.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(code)); });
        c.put(100097, (in, q) -> { String code = in.str(); String uuid = in.str(); Set<String> s = MY_SHOPS.get(uuid); return result(s != null && s.remove(code)); });
    }

    private static byte[] result(boolean ok) {
        return new Bin.Out().i(ok ? 1 : 0).bytes();
    }

    /** {category index, lat, lng} of a shop code, or null. */
    static int[] shop(String code) {
        String[] p = code.split("_");
        if (p.length != 3) {
            return null;
        }
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i][0].equals(p[0])) {
                try {
                    return new int[] {i, Integer.parseInt(p[1]), Integer.parseInt(p[2])};
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    static String code(int category, int lat, int lng) {
        return CATEGORIES[category][0] + "_" + lat + "_" + lng;
    }

    static String name(int[] s) {
        return CATEGORIES[s[0]][1] + "の店 " + RouteCommands.placeName(new RouteCommands.Pt(s[1], s[2]));
    }

    private static String zip(int[] s) {
        return String.format("%03d-%04d", 60 + s[0], Places.code(code(s[0], s[1], s[2])) % 10000);
    }

    /** Map icon of a shop: the image file name that 100090 delivers. */
    static String icon(int[] s) {
        return "pj_cat_" + CATEGORIES[s[0]][0] + ".png";
    }

    /** Coupon period "yyyy/MM/dd HH:mm:ss": from the first of this month to the end of next month. */
    static String couponDate(boolean end) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (end) {
            c.add(Calendar.MONTH, 2);
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return String.format("%1$tY/%1$tm/%1$td %2$s", c, end ? "23:59:59" : "00:00:00");
    }

    /**
     * 100088 (search lists): code, distance, lat, lng, name, address, 4 icon names, news flag, tel, in the
     * order the client's PJStoreData constructor stores them. 100089 (shop map, PjShopInfoRunnable):
     * code, distance, lat, lng, name, address, 4 icon names, active, tel, zip, hours, image URL, 5 notes,
     * news and the coupon period.
     */
    private static byte[] search(Bin.In in, boolean v3) {
        in.str(); // partner code
        // the categories come as a quoted list, "'A', 'B'"; '0000' (search all) names none
        List<String> wanted = new ArrayList<>();
        for (String c : in.str().split(",")) {
            if (!c.trim().isEmpty() && !c.contains("0000")) {
                wanted.add(c.trim().replace("'", ""));
            }
        }
        int lng = in.i(), lat = in.i(), radius = in.i();
        List<int[]> shops = new ArrayList<>();
        for (int[] s : around(lat, lng, radius)) {
            if ((wanted.isEmpty() || wanted.contains(CATEGORIES[s[0]][0])) && shops.size() < MAX_SHOPS) {
                shops.add(s);
            }
        }
        Bin.Out out = new Bin.Out().i(shops.size());
        for (int[] s : shops) {
            out.str(code(s[0], s[1], s[2])).i((int) Math.round(Places.meters(lat, lng, s[1], s[2]))).i(s[1]).i(s[2]);
            out.str(name(s)).str(Places.address(s[1], s[2])).str("").str("").str(icon(s)).str("").i(1).str(Places.tel(s[1], s[2], name(s)));
            if (v3) {
                out.str(zip(s)).str("10:00〜20:00").str("10:00〜20:00").str("10:00〜18:00").str("年中無休").str("");
                for (int i = 0; i < 5; i++) {
                    out.str(i == 0 ? "駐車場あり" : "");
                }
                boolean coupon = s[0] != 3; // the 暮らし shops run no coupon
                out.str(coupon ? CATEGORIES[s[0]][1] + "のクーポン" : "").str(coupon ? "お会計から10%引き" : "").str("").str("").str("");
                out.str(coupon ? couponDate(false) : "").str(coupon ? couponDate(true) : "");
            }
        }
        return out.bytes();
    }

    /**
     * The shops within radius metres of a position, nearest first: one in each cell of the CELL
     * grid, at a spot and of a category that follow from the cell. Returns {category, lat, lng}.
     */
    static List<int[]> around(int lat, int lng, int radius) {
        int dLat = (int) (radius / 111320.0 * Places.E7);
        int dLng = (int) (radius / (111320.0 * Math.cos(Math.toRadians(lat / Places.E7))) * Places.E7);
        List<int[]> shops = new ArrayList<>();
        for (long y = Math.floorDiv(lat - dLat, CELL); y <= Math.floorDiv(lat + dLat, CELL); y++) {
            for (long x = Math.floorDiv(lng - dLng, CELL); x <= Math.floorDiv(lng + dLng, CELL); x++) {
                int h = Places.code("shop" + y + "_" + x);
                int[] s = {h % CATEGORIES.length, (int) (y * CELL + (h >>> 3) % CELL), (int) (x * CELL + (h >>> 13) % CELL)};
                if (Places.meters(lat, lng, s[1], s[2]) <= radius) {
                    shops.add(s);
                }
            }
        }
        shops.sort(java.util.Comparator.comparingDouble(s -> Places.meters(lat, lng, s[1], s[2])));
        return shops;
    }

    private static byte[] categories() {
        Bin.Out out = new Bin.Out().i(CATEGORIES.length);
        for (String[] c : CATEGORIES) {
            out.str(c[0]).str(c[1]);
        }
        return out.bytes();
    }

    private static void common(Bin.Out out, String code, int[] s) {
        out.str(code).str(name(s)).str(Places.address(s[1], s[2])).str(Places.tel(s[1], s[2], name(s))).str(zip(s));
        out.str("10:00〜20:00").str("10:00〜20:00").str("10:00〜18:00").str("年中無休");
    }

    private static void news(Bin.Out out, int[] s) {
        out.str(CATEGORIES[s[0]][1] + "のお知らせ").str(name(s) + "は毎日10時から営業しています。");
        out.i(0).str("").str("");
    }

    private static byte[] detail(String code) throws Exception {
        int[] s = shop(code);
        if (s == null) {
            return new Bin.Out().i(0).bytes();
        }
        Bin.Out out = new Bin.Out().i(1);
        common(out, code, s);
        byte[] img = MapCommands.icon(COLORS[s[0]]);
        out.i(img.length).raw(img);
        for (int i = 0; i < 5; i++) {
            out.str(i == 0 ? "駐車場あり" : "");
        }
        news(out, s);
        return out.bytes();
    }

    private static byte[] byCode(String code, boolean withPosition) {
        int[] s = shop(code);
        if (s == null) {
            return new Bin.Out().i(0).bytes();
        }
        Bin.Out out = new Bin.Out().i(1);
        common(out, code, s);
        out.str("pj_cat_" + CATEGORIES[s[0]][0]).str(CATEGORIES[s[0]][1]);
        for (int i = 0; i < 5; i++) {
            out.str(i == 0 ? "駐車場あり" : "");
        }
        news(out, s);
        if (withPosition) {
            out.i(s[1]).i(s[2]);
        }
        return out.bytes();
    }

    private static byte[] images(short have) throws Exception {
        Bin.Out out = new Bin.Out().s(IMAGE_VERSION);
        if (have == IMAGE_VERSION) {
            return out.bytes();
        }
        out.i(CATEGORIES.length);
        for (int i = 0; i < CATEGORIES.length; i++) {
            byte[] png = MapCommands.icon(COLORS[i]);
            out.str("pj_cat_" + CATEGORIES[i][0] + ".png").s(png.length).raw(png);
        }
        return out.bytes();
    }

    private static byte[] myShops(Bin.In in) {
        String uuid = in.str();
        int lng = in.i(), lat = in.i();
        Set<String> codes = MY_SHOPS.getOrDefault(uuid, Set.of());
        Bin.Out out = new Bin.Out().i(codes.size());
        for (String code : codes) {
            int[] s = shop(code);
            out.str(code).i((int) Math.round(Places.meters(lat, lng, s[1], s[2]))).i(s[1]).i(s[2]);
            out.str(name(s)).str(Places.address(s[1], s[2])).str("").str("").str(icon(s)).str("").i(1).str(Places.tel(s[1], s[2], name(s)));
        }
        return out.bytes();
    }
}
