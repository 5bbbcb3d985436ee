/*
 * Stand-in for the place data behind the front end's search, address and map services: no
 * gazetteer, only rules. A position's address is the nearest prefectural capital's prefecture and
 * city plus town, chome, banchi and gou worked out from the offset to it; places asked for are
 * spread around the requested position and named after what was asked. A city the app's own city
 * list names (src/main/assets/Address_Step_20.txt, read from the working directory) lies at its
 * prefecture's capital when it is the capital's city, else at a point its code picks near that
 * capital. Coordinates are integers in 1e-7 degree, as the app sends them.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Places {

    static final double E7 = 10000000.0;
    /** Tokyo Station: where a search without a position is placed. */
    static final int DEFAULT_LAT = 356812362;
    static final int DEFAULT_LNG = 1397671248;

    /** Prefecture, city of its office, latitude, longitude, the city's code (JIS X 0402, no check digit), its reading. */
    static final Object[][] CAPITALS = {
            {"北海道", "札幌市中央区", 43.0642, 141.3469, "01101", "さっぽろしちゅうおうく"},
            {"青森県", "青森市", 40.8244, 140.7400, "02201", "あおもりし"},
            {"岩手県", "盛岡市", 39.7036, 141.1527, "03201", "もりおかし"},
            {"宮城県", "仙台市青葉区", 38.2689, 140.8721, "04101", "せんだいしあおばく"},
            {"秋田県", "秋田市", 39.7186, 140.1024, "05201", "あきたし"},
            {"山形県", "山形市", 38.2404, 140.3633, "06201", "やまがたし"},
            {"福島県", "福島市", 37.7503, 140.4676, "07201", "ふくしまし"},
            {"茨城県", "水戸市", 36.3418, 140.4468, "08201", "みとし"},
            {"栃木県", "宇都宮市", 36.5657, 139.8836, "09201", "うつのみやし"},
            {"群馬県", "前橋市", 36.3911, 139.0608, "10201", "まえばしし"},
            {"埼玉県", "さいたま市浦和区", 35.8569, 139.6489, "11107", "さいたましうらわく"},
            {"千葉県", "千葉市中央区", 35.6047, 140.1233, "12101", "ちばしちゅうおうく"},
            {"東京都", "新宿区", 35.6895, 139.6917, "13104", "しんじゅくく"},
            {"神奈川県", "横浜市中区", 35.4478, 139.6425, "14104", "よこはましなかく"},
            {"新潟県", "新潟市中央区", 37.9026, 139.0236, "15103", "にいがたしちゅうおうく"},
            {"富山県", "富山市", 36.6953, 137.2113, "16201", "とやまし"},
            {"石川県", "金沢市", 36.5947, 136.6256, "17201", "かなざわし"},
            {"福井県", "福井市", 36.0652, 136.2216, "18201", "ふくいし"},
            {"山梨県", "甲府市", 35.6642, 138.5684, "19201", "こうふし"},
            {"長野県", "長野市", 36.6513, 138.1810, "20201", "ながのし"},
            {"岐阜県", "岐阜市", 35.3912, 136.7223, "21201", "ぎふし"},
            {"静岡県", "静岡市葵区", 34.9769, 138.3831, "22101", "しずおかしあおいく"},
            {"愛知県", "名古屋市中区", 35.1802, 136.9066, "23106", "なごやしなかく"},
            {"三重県", "津市", 34.7303, 136.5086, "24201", "つし"},
            {"滋賀県", "大津市", 35.0045, 135.8686, "25201", "おおつし"},
            {"京都府", "京都市上京区", 35.0212, 135.7556, "26102", "きょうとしかみぎょうく"},
            {"大阪府", "大阪市中央区", 34.6863, 135.5200, "27128", "おおさかしちゅうおうく"},
            {"兵庫県", "神戸市中央区", 34.6913, 135.1830, "28110", "こうべしちゅうおうく"},
            {"奈良県", "奈良市", 34.6853, 135.8327, "29201", "ならし"},
            {"和歌山県", "和歌山市", 34.2260, 135.1675, "30201", "わかやまし"},
            {"鳥取県", "鳥取市", 35.5039, 134.2383, "31201", "とっとりし"},
            {"島根県", "松江市", 35.4723, 133.0505, "32201", "まつえし"},
            {"岡山県", "岡山市北区", 34.6618, 133.9344, "33101", "おかやましきたく"},
            {"広島県", "広島市中区", 34.3966, 132.4596, "34101", "ひろしましなかく"},
            {"山口県", "山口市", 34.1859, 131.4714, "35203", "やまぐちし"},
            {"徳島県", "徳島市", 34.0658, 134.5593, "36201", "とくしまし"},
            {"香川県", "高松市", 34.3401, 134.0434, "37201", "たかまつし"},
            {"愛媛県", "松山市", 33.8416, 132.7657, "38201", "まつやまし"},
            {"高知県", "高知市", 33.5597, 133.5311, "39201", "こうちし"},
            {"福岡県", "福岡市博多区", 33.6064, 130.4181, "40132", "ふくおかしはかたく"},
            {"佐賀県", "佐賀市", 33.2494, 130.2988, "41201", "さがし"},
            {"長崎県", "長崎市", 32.7448, 129.8737, "42201", "ながさきし"},
            {"熊本県", "熊本市中央区", 32.7898, 130.7417, "43101", "くまもとしちゅうおうく"},
            {"大分県", "大分市", 33.2382, 131.6126, "44201", "おおいたし"},
            {"宮崎県", "宮崎市", 31.9111, 131.4239, "45201", "みやざきし"},
            {"鹿児島県", "鹿児島市", 31.5602, 130.5581, "46201", "かごしまし"},
            {"沖縄県", "那覇市", 26.2124, 127.6809, "47201", "なはし"}};

    static final String[] TOWNS = {"本町", "栄町", "旭町", "緑町", "幸町", "中央", "東町", "西町", "南町", "北町", "新町", "元町"};

    /** One block of the address grid, about 300 m. */
    static final int BLOCK = 30000;
    /** How far a city's towns and their blocks reach from the city's point, in metres. */
    static final int CITY_SPREAD = 5000;

    private static List<String[]> cities;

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

    /** Index into CAPITALS of the prefecture whose code (JIS X 0401) a code starts with, or -1. */
    static int prefecture(String code) {
        if (code.length() < 2 || !Character.isDigit(code.charAt(0)) || !Character.isDigit(code.charAt(1))) {
            return -1;
        }
        int c = Integer.parseInt(code.substring(0, 2)) - 1;
        return c >= 0 && c < CAPITALS.length ? c : -1;
    }

    /** The app's city list: prefecture code, city code, city name, order. */
    static synchronized List<String[]> cities() {
        if (cities == null) {
            cities = new ArrayList<>();
            try {
                for (String row : Files.readAllLines(Paths.get("src/main/assets/Address_Step_20.txt"), StandardCharsets.UTF_8)) {
                    String[] f = row.split(",");
                    if (f.length == 4) {
                        cities.add(f);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("the app's city list", e);
            }
        }
        return cities;
    }

    /**
     * The point of a city in prefecture c, named by its code (or by its name when no list names
     * it): the capital for the capital's own city, else a point the city picks around the capital,
     * near enough that its towns stay nearer to that capital than to any other.
     */
    static int[] city(int c, String city) {
        int lat = capitalLat(c);
        int lng = capitalLng(c);
        if (city.equals(CAPITALS[c][4])) {
            return new int[] {lat, lng};
        }
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < CAPITALS.length; i++) {
            if (i != c) {
                nearest = Math.min(nearest, meters(lat, lng, capitalLat(i), capitalLng(i)));
            }
        }
        int radius = (int) Math.max(0, Math.min(20000, nearest * 0.45 - CITY_SPREAD));
        return around(lat, lng, code(city) % 100, 100, radius);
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
