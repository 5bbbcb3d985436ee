/*
 * Stand-in for the place data behind the front end's search, address and map services: no
 * gazetteer, only rules. A position's address is the nearest prefectural capital's prefecture and
 * city plus town, chome, banchi and gou worked out from the offset to it; places asked for are
 * spread around the requested position and named after what was asked. Coordinates are integers
 * in 1e-7 degree, as the app sends them.
 */
package stubserver;

import java.util.Locale;

final class Places {

    static final double E7 = 10000000.0;
    /** Tokyo Station: where a search without a position is placed. */
    static final int DEFAULT_LAT = 356812362;
    static final int DEFAULT_LNG = 1397671248;

    /** Prefecture, city of its office, latitude, longitude. */
    static final Object[][] CAPITALS = {
            {"北海道", "札幌市中央区", 43.0642, 141.3469}, {"青森県", "青森市", 40.8244, 140.7400},
            {"岩手県", "盛岡市", 39.7036, 141.1527}, {"宮城県", "仙台市青葉区", 38.2689, 140.8721},
            {"秋田県", "秋田市", 39.7186, 140.1024}, {"山形県", "山形市", 38.2404, 140.3633},
            {"福島県", "福島市", 37.7503, 140.4676}, {"茨城県", "水戸市", 36.3418, 140.4468},
            {"栃木県", "宇都宮市", 36.5657, 139.8836}, {"群馬県", "前橋市", 36.3911, 139.0608},
            {"埼玉県", "さいたま市浦和区", 35.8569, 139.6489}, {"千葉県", "千葉市中央区", 35.6047, 140.1233},
            {"東京都", "新宿区", 35.6895, 139.6917}, {"神奈川県", "横浜市中区", 35.4478, 139.6425},
            {"新潟県", "新潟市中央区", 37.9026, 139.0236}, {"富山県", "富山市", 36.6953, 137.2113},
            {"石川県", "金沢市", 36.5947, 136.6256}, {"福井県", "福井市", 36.0652, 136.2216},
            {"山梨県", "甲府市", 35.6642, 138.5684}, {"長野県", "長野市", 36.6513, 138.1810},
            {"岐阜県", "岐阜市", 35.3912, 136.7223}, {"静岡県", "静岡市葵区", 34.9769, 138.3831},
            {"愛知県", "名古屋市中区", 35.1802, 136.9066}, {"三重県", "津市", 34.7303, 136.5086},
            {"滋賀県", "大津市", 35.0045, 135.8686}, {"京都府", "京都市上京区", 35.0212, 135.7556},
            {"大阪府", "大阪市中央区", 34.6863, 135.5200}, {"兵庫県", "神戸市中央区", 34.6913, 135.1830},
            {"奈良県", "奈良市", 34.6853, 135.8327}, {"和歌山県", "和歌山市", 34.2260, 135.1675},
            {"鳥取県", "鳥取市", 35.5039, 134.2383}, {"島根県", "松江市", 35.4723, 133.0505},
            {"岡山県", "岡山市北区", 34.6618, 133.9344}, {"広島県", "広島市中区", 34.3966, 132.4596},
            {"山口県", "山口市", 34.1859, 131.4714}, {"徳島県", "徳島市", 34.0658, 134.5593},
            {"香川県", "高松市", 34.3401, 134.0434}, {"愛媛県", "松山市", 33.8416, 132.7657},
            {"高知県", "高知市", 33.5597, 133.5311}, {"福岡県", "福岡市博多区", 33.6064, 130.4181},
            {"佐賀県", "佐賀市", 33.2494, 130.2988}, {"長崎県", "長崎市", 32.7448, 129.8737},
            {"熊本県", "熊本市中央区", 32.7898, 130.7417}, {"大分県", "大分市", 33.2382, 131.6126},
            {"宮崎県", "宮崎市", 31.9111, 131.4239}, {"鹿児島県", "鹿児島市", 31.5602, 130.5581},
            {"沖縄県", "那覇市", 26.2124, 127.6809}};

    static final String[] TOWNS = {"本町", "栄町", "旭町", "緑町", "幸町", "中央", "東町", "西町", "南町", "北町", "新町", "元町"};

    /** One block of the address grid, about 300 m. */
    static final int BLOCK = 30000;

    private Places() {
    }

    /** Index into CAPITALS of the capital nearest to a position. */
    static int capital(int lat, int lng) {
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < CAPITALS.length; i++) {
            double d = meters(lat, lng, capitalLat(i), capitalLng(i));
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    static int capitalLat(int c) {
        return e7((Double) CAPITALS[c][2]);
    }

    static int capitalLng(int c) {
        return e7((Double) CAPITALS[c][3]);
    }

    static int e7(double degrees) {
        return (int) Math.round(degrees * E7);
    }

    /** The address of a position: prefecture, city, town, chome, banchi and gou. */
    static String address(int lat, int lng) {
        int c = capital(lat, lng);
        int[] g = grid(lat, lng, c);
        return CAPITALS[c][0] + "" + CAPITALS[c][1] + TOWNS[g[0]] + g[1] + "丁目" + g[2] + "-" + g[3];
    }

    /** Town index, chome (1-5), banchi (1-30) and gou (1-20) of a position near capital c. */
    static int[] grid(int lat, int lng, int c) {
        int dy = lat - capitalLat(c);
        int dx = lng - capitalLng(c);
        int bx = Math.floorDiv(dx, BLOCK);
        int by = Math.floorDiv(dy, BLOCK);
        int town = Math.floorMod(Math.floorDiv(bx, 5) * 7 + Math.floorDiv(by, 5) * 3, TOWNS.length);
        int chome = Math.floorMod(bx, 5) + 1;
        int banchi = Math.floorMod(by, 5) * 6 + Math.floorMod(Math.floorDiv(dx, BLOCK / 6), 6) + 1;
        int gou = Math.floorMod(Math.floorDiv(dy, BLOCK / 20), 20) + 1;
        return new int[] {town, chome, banchi, gou};
    }

    /** Great-circle distance in metres. */
    static double meters(int lat1, int lng1, int lat2, int lng2) {
        double p1 = Math.toRadians(lat1 / E7);
        double p2 = Math.toRadians(lat2 / E7);
        double dp = p2 - p1;
        double dl = Math.toRadians((lng2 - lng1) / E7);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The i-th of n places spread around a centre within radius metres: on a spiral, so the
     * first ones are nearest. Returns {lat, lng}.
     */
    static int[] around(int lat, int lng, int i, int n, int radius) {
        double r = radius * Math.sqrt((i + 0.5) / Math.max(n, 1));
        double angle = i * 2.39996; // golden angle
        double dLat = r * Math.cos(angle) / 111320.0;
        double dLng = r * Math.sin(angle) / (111320.0 * Math.cos(Math.toRadians(lat / E7)));
        return new int[] {lat + e7(dLat), lng + e7(dLng)};
    }

    /** A stable number from a text, for ids, phone numbers and codes. */
    static int code(String text) {
        return text.hashCode() & 0x7fffffff;
    }

    /** A phone number in the capital's area for a place. */
    static String tel(int lat, int lng, String name) {
        int c = capital(lat, lng);
        int n = code(name);
        return String.format(Locale.ROOT, "0%d-%04d-%04d", 11 + c, n % 10000, (n / 10000) % 10000);
    }
}
