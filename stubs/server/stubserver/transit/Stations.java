/*
 * Stand-in for the station and bus-stop data behind the front end's transit service: no station
 * list, only rules. Positions are Tokyo-datum 1e-7 degree, as the Ekispert data the app reads.
 * A station code carries its own position (15 bits of latitude in 0.0008-degree steps, 16 bits
 * of longitude in 0.0005-degree steps; an even longitude step is a railway station, an odd one a
 * bus stop), so any code the app sends back can be placed again. Railway stations stand one per
 * ~1.3 km cell and bus stops one per ~500 m cell, at a spot inside the cell that follows from the
 * cell; such a stop is named after its cell. Stations found by keyword are named after the
 * keyword; the stand-in keeps those names for the codes it handed out.
 */
package stubserver.transit;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Bin;

final class Stations {

    static final double E7 = 10000000.0;
    static final int LAT0 = 200000000, LNG0 = 1220000000;
    static final int LAT_STEP = 8000, LNG_STEP = 5000;
    /** Cell sizes (1e-7 degree) of the railway and bus-stop networks. */
    static final int TRAIN_CELL_LAT = 120000, TRAIN_CELL_LNG = 150000;
    static final int BUS_CELL_LAT = 50000, BUS_CELL_LNG = 60000;
    /** Tokyo Station (Tokyo datum): where a keyword without a place is put. */
    static final int DEFAULT_LAT = 356779000, DEFAULT_LNG = 1397700000;

    static final String[] PREFIX = {"", "東", "西", "南", "北", "新", "上", "下"};
    static final String[] PREFIX_YOMI = {"", "ひがし", "にし", "みなみ", "きた", "しん", "かみ", "しも"};
    static final String[] TOWNS = {"本町", "栄町", "旭町", "緑町", "幸町", "中央", "東町", "西町", "南町", "北町", "新町", "元町"};
    static final String[] TOWNS_YOMI = {"ほんまち", "さかえまち", "あさひまち", "みどりまち", "さいわいちょう", "ちゅうおう",
            "ひがしまち", "にしまち", "みなみまち", "きたまち", "しんまち", "もとまち"};
    static final String[] SUFFIX = {"", "中央", "公園", "台", "橋", "口"};
    static final String[] SUFFIX_YOMI = {"", "ちゅうおう", "こうえん", "だい", "ばし", "ぐち"};
    static final String[] BUS_STOP = {"一丁目", "二丁目", "三丁目", "小学校前", "郵便局前", "市役所前", "団地", "入口"};
    static final String[] BUS_OPERATORS = {"市営バス", "交通バス", "中央バス"};

    /** Prefecture, latitude, longitude of its office (for the Prefecture of a point). */
    static final Object[][] PREFECTURES = {
            {"北海道", 43.0642, 141.3469}, {"青森県", 40.8244, 140.7400}, {"岩手県", 39.7036, 141.1527},
            {"宮城県", 38.2689, 140.8721}, {"秋田県", 39.7186, 140.1024}, {"山形県", 38.2404, 140.3633},
            {"福島県", 37.7503, 140.4676}, {"茨城県", 36.3418, 140.4468}, {"栃木県", 36.5657, 139.8836},
            {"群馬県", 36.3911, 139.0608}, {"埼玉県", 35.8569, 139.6489}, {"千葉県", 35.6047, 140.1233},
            {"東京都", 35.6895, 139.6917}, {"神奈川県", 35.4478, 139.6425}, {"新潟県", 37.9026, 139.0236},
            {"富山県", 36.6953, 137.2113}, {"石川県", 36.5947, 136.6256}, {"福井県", 36.0652, 136.2216},
            {"山梨県", 35.6642, 138.5684}, {"長野県", 36.6513, 138.1810}, {"岐阜県", 35.3912, 136.7223},
            {"静岡県", 34.9769, 138.3831}, {"愛知県", 35.1802, 136.9066}, {"三重県", 34.7303, 136.5086},
            {"滋賀県", 35.0045, 135.8686}, {"京都府", 35.0212, 135.7556}, {"大阪府", 34.6863, 135.5200},
            {"兵庫県", 34.6913, 135.1830}, {"奈良県", 34.6853, 135.8327}, {"和歌山県", 34.2260, 135.1675},
            {"鳥取県", 35.5039, 134.2383}, {"島根県", 35.4723, 133.0505}, {"岡山県", 34.6618, 133.9344},
            {"広島県", 34.3966, 132.4596}, {"山口県", 34.1859, 131.4714}, {"徳島県", 34.0658, 134.5593},
            {"香川県", 34.3401, 134.0434}, {"愛媛県", 33.8416, 132.7657}, {"高知県", 33.5597, 133.5311},
            {"福岡県", 33.6064, 130.4181}, {"佐賀県", 33.2494, 130.2988}, {"長崎県", 32.7448, 129.8737},
            {"熊本県", 32.7898, 130.7417}, {"大分県", 33.2382, 131.6126}, {"宮崎県", 31.9111, 131.4239},
            {"鹿児島県", 31.5602, 130.5581}, {"沖縄県", 26.2124, 127.6809}};

    /** Names of the keyword stations handed out, by code. */
    private static final Map<Integer, String[]> NAMED = new ConcurrentHashMap<>();

    private Stations() {
    }

    /** One railway station or bus stop. */
    static final class St {
        final int code, lat, lng;
        final boolean bus;
        final String name, yomi;

        St(int code, String name, String yomi) {
            this.code = code;
            this.lat = LAT0 + (code >>> 16) * LAT_STEP;
            this.lng = LNG0 + (code & 0xFFFF) * LNG_STEP;
            this.bus = (code & 1) == 1;
            this.name = name;
            this.yomi = yomi;
        }

        /** The name without the bus operator ("本町一丁目" of "本町一丁目／市営バス"). */
        String shortName() {
            int slash = name.indexOf('／');
            return slash < 0 ? name : name.substring(0, slash);
        }

        String operator() {
            int slash = name.indexOf('／');
            return slash < 0 ? "" : name.substring(slash + 1);
        }
    }

    static boolean valid(int code) {
        int latIdx = code >>> 16, lngIdx = code & 0xFFFF;
        return code > 0 && latIdx > 0 && lngIdx > 0 && lngIdx <= (1540000000 - LNG0) / LNG_STEP
                && LAT0 + latIdx * LAT_STEP <= 460000000;
    }

    /** Code of the spot of a position on the network of the given kind. */
    static int codeAt(int lat, int lng, boolean bus) {
        int latIdx = Math.max(1, Math.min(32767, Math.round((lat - LAT0) / (float) LAT_STEP)));
        int lngIdx = Math.max(2, Math.min(64000, Math.round((lng - LNG0) / (float) LNG_STEP)));
        if (((lngIdx & 1) == 1) != bus) {
            lngIdx += 1;
        }
        return latIdx << 16 | lngIdx;
    }

    /** The station of a code: its handed-out keyword name, or the name of its cell. */
    static St of(int code) {
        String[] named = NAMED.get(code);
        if (named != null) {
            return new St(code, named[0], named[1]);
        }
        int h = mix(code);
        int town = (h >>> 3) % TOWNS.length;
        // no prefix on a town that already starts with one ("南南町")
        int prefix = TOWNS[town].startsWith(PREFIX[h & 7]) ? 0 : h & 7;
        String name = PREFIX[prefix] + TOWNS[town] + SUFFIX[(h >>> 7) % SUFFIX.length];
        String yomi = PREFIX_YOMI[prefix] + TOWNS_YOMI[town] + SUFFIX_YOMI[(h >>> 7) % SUFFIX.length];
        if ((code & 1) == 1) {
            name = name + BUS_STOP[(h >>> 11) % BUS_STOP.length] + "／" + BUS_OPERATORS[(h >>> 14) % BUS_OPERATORS.length];
        }
        return new St(code, name, yomi);
    }

    /** The station of a code the app sent with its name: a keyword station keeps that name. */
    static St of(int code, String name) {
        if (name != null && !name.isEmpty() && !NAMED.containsKey(code) && !of(code).name.equals(name)) {
            NAMED.put(code, new String[] {name, name});
        }
        return of(code);
    }

    /** A station named after a keyword, at a position. */
    static St name(int lat, int lng, boolean bus, String name, String yomi) {
        int code = codeAt(lat, lng, bus);
        NAMED.put(code, new String[] {name, yomi});
        return of(code);
    }

    /** The station or stop of the network cell (row, column). */
    static St cell(int row, int col, boolean bus) {
        int cellLat = bus ? BUS_CELL_LAT : TRAIN_CELL_LAT, cellLng = bus ? BUS_CELL_LNG : TRAIN_CELL_LNG;
        int h = mix(row * 92821 + col * 68917 + (bus ? 7 : 0));
        int lat = row * cellLat + cellLat / 4 + (h & 0xFFFF) % (cellLat / 2);
        int lng = col * cellLng + cellLng / 4 + (h >>> 16) % (cellLng / 2);
        return of(codeAt(lat, lng, bus));
    }

    /** Stations (or stops) within radius metres of a position, nearest first. */
    static List<St> within(int lat, int lng, int radius, boolean bus, int max) {
        int cellLat = bus ? BUS_CELL_LAT : TRAIN_CELL_LAT, cellLng = bus ? BUS_CELL_LNG : TRAIN_CELL_LNG;
        int dLat = (int) (radius / 111320.0 * E7) + cellLat;
        int dLng = (int) (radius / (111320.0 * Math.cos(Math.toRadians(lat / E7))) * E7) + cellLng;
        List<St> out = new ArrayList<>();
        for (int row = Math.floorDiv(lat - dLat, cellLat); row <= Math.floorDiv(lat + dLat, cellLat) && out.size() < 4000; row++) {
            for (int col = Math.floorDiv(lng - dLng, cellLng); col <= Math.floorDiv(lng + dLng, cellLng); col++) {
                St s = cell(row, col, bus);
                if (meters(lat, lng, s.lat, s.lng) <= radius) {
                    out.add(s);
                }
            }
        }
        out.sort(Comparator.comparingDouble(s -> meters(lat, lng, s.lat, s.lng)));
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    /** The railway station nearest to a position. */
    static St nearest(int lat, int lng) {
        St best = null;
        int row = Math.floorDiv(lat, TRAIN_CELL_LAT), col = Math.floorDiv(lng, TRAIN_CELL_LNG);
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = col - 1; c <= col + 1; c++) {
                St s = cell(r, c, false);
                if (best == null || meters(lat, lng, s.lat, s.lng) < meters(lat, lng, best.lat, best.lng)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    static double meters(int lat1, int lng1, int lat2, int lng2) {
        double p1 = Math.toRadians(lat1 / E7), p2 = Math.toRadians(lat2 / E7);
        double dp = p2 - p1, dl = Math.toRadians((lng2 - lng1) / E7);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double meters(St a, St b) {
        return meters(a.lat, a.lng, b.lat, b.lng);
    }

    /** A well-spread non-negative hash. */
    static int mix(int x) {
        x ^= x >>> 16;
        x *= 0x7feb352d;
        x ^= x >>> 15;
        x *= 0x846ca68b;
        x ^= x >>> 16;
        return x & 0x7fffffff;
    }

    static int mix(String s) {
        return mix(s.hashCode());
    }

    /** Ekispert GeoPoint (Tokyo datum) of a position. */
    static JsonObject geoPoint(int lat, int lng) {
        return Bin.obj("longi", dms(lng), "lati", dms(lat), "longi_d", lng / E7, "lati_d", lat / E7, "gcs", "tokyo");
    }

    /** Ekispert's d.m.s.hundredths form of a coordinate. */
    static String dms(int e7) {
        long cs = Math.round(e7 / E7 * 360000);
        return String.format(Locale.ROOT, "%d.%d.%d.%02d", cs / 360000, cs / 6000 % 60, cs / 100 % 60, cs % 100);
    }

    /** Index of the prefecture whose office is nearest. */
    static int prefecture(int lat, int lng) {
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < PREFECTURES.length; i++) {
            double d = meters(lat, lng, (int) ((Double) PREFECTURES[i][1] * E7), (int) ((Double) PREFECTURES[i][2] * E7));
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    /** Ekispert Station object; bus stops carry the "local" bus detail. */
    static JsonObject station(St s) {
        Object type = s.bus ? Bin.obj("text", "bus", "detail", "local") : "train";
        return Bin.obj("code", Integer.toString(s.code), "Name", s.name, "Type", type, "Yomi", s.yomi);
    }

    /** Ekispert Point of a station, with its distance from a search point when dist >= 0. */
    static JsonObject point(St s, int dist) {
        int p = prefecture(s.lat, s.lng);
        return Bin.obj("Station", station(s),
                "Prefecture", Bin.obj("code", Integer.toString(p + 1), "Name", PREFECTURES[p][0]),
                "GeoPoint", geoPoint(s.lat, s.lng),
                "Distance", dist >= 0 ? Integer.toString(dist) : null);
    }
}
