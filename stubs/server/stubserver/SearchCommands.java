/*
 * Stand-in for the front end's search service: keyword search 100500 and its "more" page 100039,
 * guidebook spots 100410/100411, near search genres 100041, counts 100044 and places 100045,
 * category scroll 110040, address drill-down 100056/100052/100053/100054, free-text address
 * 100058, address to position 100061, position to address 100060, phone 100010, postcode 100020,
 * spot detail 100082 and place detail 100401. Results are made from the request (named after the
 * keyword or category, placed around the requested position, addresses from Places); every count
 * written equals the records that follow, as the parsers in SearchDataParse read them.
 * A keyword finds stores only when it names a kind of shop the stand-in knows (its near-search
 * genres and categories) or a place (a station or stop of the transit stand-in, a town, a
 * prefecture or a capital city), and guidebook spots only when it names a kind of spot or a
 * place; a keyword naming a station puts them around that station. Its stations and bus stops
 * are the transit stand-in's (801202), with its station codes; its address
 * count is what the free-text address search (100058) finds for it. A keyword that names
 * nothing finds nothing.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchCommands {

    /** Stores one keyword finds; the first page of 100500 carries PAGE of them. */
    static final int STORE_TOTAL = 30;
    static final int PAGE = 10;
    /** Keyword results lie within this distance of the requested position. */
    static final int KEYWORD_RADIUS = 5000;
    static final String[] STORE_SUFFIX = {"本店", "駅前店", "中央店", "東口店", "西口店", "北店", "南店", "新館", "駅ビル店", "第2店"};
    static final String[] SPOT_SUFFIX = {"公園", "神社", "美術館", "展望台", "博物館", "庭園", "城跡", "記念館", "温泉", "水族館"};

    /** Near-search genres (SearchDataParse.nearCountName) and places per square km. */
    static final Object[][] NEAR_GENRES = {
            {"101", "コンビニ", 3.0}, {"102", "ファストフード", 2.0}, {"103", "レストラン", 4.0},
            {"104", "インターチェンジ", 0.05}, {"105", "駐車場", 5.0}, {"106", "ガソリンスタンド", 1.0},
            {"107", "駅", 0.5}, {"206", "空港", 0.01}, {"108", "バス", 3.0}};
    /** Category panel icon types (ScrollableNearActivity) and their names. */
    static final Object[][] SCROLL_TYPES = {
            {"3", "コンビニ"}, {"4", "ファストフード"}, {"5", "ファミリーレストラン"}, {"6", "100円ショップ"},
            {"7", "ドラッグストア"}, {"8", "銀行"}, {"9", "カフェ"}, {"10", "寿司"}, {"11", "牛丼"},
            {"12", "衣料品店"}, {"13", "家電量販店"}, {"14", "携帯ショップ"}, {"15", "カラオケ"},
            {"18", "カー用品店"}, {"19", "レンタカー"}, {"21", "観光スポット"}};
    /** Kinds of the category panel's sightseeing spots (type 21) by the genre codes its three pages sort on (NearSpotCategoryPagerAdapter: 見る・遊ぶ, 食べる 3, 泊まる 5). */
    static final String[][] NEAR_SPOTS = {{"1", "公園"}, {"2", "神社"}, {"3", "食事処"}, {"4", "美術館"}, {"5", "旅館"}, {"6", "展望台"}, {"7", "温泉"}};
    static final String[][] SUB_GENRES = {
            {"和食", "洋食", "中華", "ラーメン", "カフェ"}, {"ハンバーガー", "牛丼", "うどん"}, {"24時間", "ATMあり"}};

    private SearchCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(100500, (in, q) -> integration(in, false));
        c.put(100410, (in, q) -> integration(in, true));
        c.put(100039, (in, q) -> more(in, false));
        c.put(100411, (in, q) -> more(in, true));
        c.put(100041, (in, q) -> genres(in));
        c.put(100044, (in, q) -> counts(in));
        c.put(100045, (in, q) -> nearDetail(in));
        c.put(110040, (in, q) -> scrollNear(in));
        c.put(100056, (in, q) -> towns(in));
        c.put(100052, (in, q) -> chome(in));
        c.put(100053, (in, q) -> banchi(in));
        c.put(100054, (in, q) -> gou(in));
        c.put(100058, (in, q) -> addressText(in));
        c.put(100061, (in, q) -> addressToPosition(in));
        c.put(100060, (in, q) -> { int lng = in.i(); int lat = in.i(); return new Bin.Out().str(Places.address(lat, lng)).bytes(); });
        c.put(100010, (in, q) -> tel(in));
        c.put(100020, (in, q) -> zip(in));
        c.put(100082, (in, q) -> spotDetail(in));
        c.put(100401, (in, q) -> placeDetail(in));
    }

    // ---- keyword search ----

    /** The i-th store (or guidebook spot) a keyword finds around a centre. */
    private static void store(Bin.Out out, String keyword, int i, int lat, int lng, boolean spot) {
        int[] p = Places.around(lat, lng, i, STORE_TOTAL, KEYWORD_RADIUS);
        String[] suffix = spot ? SPOT_SUFFIX : STORE_SUFFIX;
        String name = keyword + " " + suffix[i % suffix.length] + (i >= suffix.length ? (i / suffix.length + 1) + "" : "");
        out.str(name).str(spot ? "観光スポット" : "店舗").str(Places.address(p[0], p[1])).str(Places.tel(p[0], p[1], name));
        out.i(p[1]).i(p[0]);
        out.str(Integer.toString(Places.code(name) % 1000000));
        out.s(spot ? 1 : 0);
        out.str(spot ? String.valueOf(Places.code(name)) : "");
    }

    private static byte[] integration(Bin.In in, boolean spots) {
        String keyword = in.str().trim();
        in.i();
        in.str(); // area code
        in.b(); // order by distance: the spiral order is already nearest first
        int lng = in.i();
        int lat = in.i();
        in.b();
        in.i();
        in.str(); // home address
        in.i();
        in.i();
        in.str(); // app version
        if (lat == 0 && lng == 0) {
            lat = Places.DEFAULT_LAT;
            lng = Places.DEFAULT_LNG;
        }
        List<Stop> stations = keyword.isEmpty() ? new ArrayList<>() : stops(keyword, false);
        List<Stop> busStops = keyword.isEmpty() || spots ? new ArrayList<>() : stops(keyword, true);
        int[] centre = centre(stations, lat, lng);
        boolean any = spots ? namesSpot(keyword, stations) : namesShop(keyword, stations);
        int n = any ? PAGE : 0;
        Bin.Out out = new Bin.Out();
        out.i((any ? STORE_TOTAL : 0) + (spots ? 0 : stations.size() + busStops.size()));
        if (!spots) {
            out.i(stations.size());
            for (Stop s : stations) {
                out.str(s.name + "駅（" + s.yomi + "）").i(s.lng).i(s.lat).str(Places.CAPITALS[Places.capital(s.lat, s.lng)][0] + "の駅");
                out.i(s.code);
            }
            out.i(busStops.size());
            for (Stop b : busStops) {
                out.str(b.name + ";" + b.operator + ";路線バス").i(b.lng).i(b.lat);
            }
        } else {
            out.i(0).i(0);
        }
        out.i(n);
        for (int i = 0; i < n; i++) {
            store(out, keyword, i, centre[0], centre[1], spots);
        }
        out.s(spots ? 0 : addressCount(keyword));
        return out.bytes();
    }

    /** Stores from startIndex to endIndex (inclusive) of what the keyword finds. */
    private static byte[] more(Bin.In in, boolean spots) {
        String keyword = in.str().trim();
        in.i();
        in.str();
        in.b();
        int lat = in.i();
        int lng = in.i();
        int start = Math.max(in.i(), 0);
        int end = Math.min(in.i(), STORE_TOTAL - 1);
        if (lat == 0 && lng == 0) {
            lat = Places.DEFAULT_LAT;
            lng = Places.DEFAULT_LNG;
        }
        List<Stop> stations = keyword.isEmpty() ? new ArrayList<>() : stops(keyword, false);
        int[] centre = centre(stations, lat, lng);
        boolean any = spots ? namesSpot(keyword, stations) : namesShop(keyword, stations);
        int n = any ? Math.max(end - start + 1, 0) : 0;
        Bin.Out out = new Bin.Out().i(n);
        for (int i = 0; i < n; i++) {
            store(out, keyword, start + i, centre[0], centre[1], spots);
        }
        return out.bytes();
    }

    /** A station or bus stop of the transit stand-in (Tokyo datum, 1e-7 degree). */
    private static final class Stop {
        final String name, yomi, operator;
        final int code, lat, lng;

        Stop(JsonObject point) {
            JsonObject station = point.getAsJsonObject("Station");
            JsonObject geo = point.getAsJsonObject("GeoPoint");
            String full = station.get("Name").getAsString();
            int slash = full.indexOf('／');
            name = slash < 0 ? full : full.substring(0, slash);
            operator = slash < 0 ? "" : full.substring(slash + 1);
            yomi = station.get("Yomi").getAsString();
            code = Integer.parseInt(station.get("code").getAsString());
            lat = Places.e7(geo.get("lati_d").getAsDouble());
            lng = Places.e7(geo.get("longi_d").getAsDouble());
        }
    }

    /** The stations (or bus stops) whose names begin with the keyword, as the transit stand-in's lookup finds them. */
    private static List<Stop> stops(String keyword, boolean bus) {
        byte[] k = keyword.getBytes(Bin.SJIS);
        byte[] reply = stubserver.transit.Transit.answer(801202, new Bin.Out().i(k.length).raw(k).i(bus ? 2 : 1).bytes());
        String json = new Bin.In(reply).str4(StandardCharsets.UTF_8);
        List<Stop> found = new ArrayList<>();
        if (!json.isEmpty()) {
            for (JsonElement p : JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("ResultSet").getAsJsonArray("Point")) {
                found.add(new Stop(p.getAsJsonObject()));
            }
        }
        return found;
    }

    /** Where a keyword's stores lie: around the station it names, else around the requested position. */
    private static int[] centre(List<Stop> stations, int lat, int lng) {
        return stations.isEmpty() ? new int[] {lat, lng} : new int[] {stations.get(0).lat, stations.get(0).lng};
    }

    /** Whether the keyword holds the word, or is the start of it (as one types it). */
    private static boolean names(String keyword, String word) {
        return !keyword.isEmpty() && (keyword.contains(word) || word.startsWith(keyword));
    }

    /** A place the stand-in knows: a station or stop it found, a town, a prefecture or a capital city. */
    private static boolean namesPlace(String keyword, List<Stop> stations) {
        if (!stations.isEmpty() || !stops(keyword, true).isEmpty()) {
            return true;
        }
        for (String town : Places.TOWNS) {
            if (names(keyword, town)) {
                return true;
            }
        }
        for (Object[] c : Places.CAPITALS) {
            if (names(keyword, (String) c[0]) || names(keyword, (String) c[1])) {
                return true;
            }
        }
        return false;
    }

    private static boolean namesShop(String keyword, List<Stop> stations) {
        List<String> kinds = new ArrayList<>();
        for (Object[] g : NEAR_GENRES) {
            kinds.add((String) g[1]);
        }
        for (Object[] t : SCROLL_TYPES) {
            kinds.add((String) t[1]);
        }
        for (String[] sub : SUB_GENRES) {
            kinds.addAll(java.util.Arrays.asList(sub));
        }
        for (String kind : kinds) {
            if (names(keyword, kind)) {
                return true;
            }
        }
        return namesPlace(keyword, stations);
    }

    private static boolean namesSpot(String keyword, List<Stop> stations) {
        for (String kind : SPOT_SUFFIX) {
            if (names(keyword, kind)) {
                return true;
            }
        }
        return names(keyword, "観光") || namesPlace(keyword, stations);
    }

    /** The addresses the free-text address search (100058) finds for the keyword. */
    private static int addressCount(String keyword) {
        Bin.In reply = new Bin.In(addressText(new Bin.In(new Bin.Out().str(keyword).bytes())));
        int type = reply.s();
        int count = reply.i();
        if (type != 0) {
            return count; // the banchi of one chome
        }
        return count > 0 ? reply.i() : 0; // the cities found, after a found flag of 1 (-1: none)
    }

    // ---- near search ----

    private static Object[] nearGenre(String id) {
        for (Object[] g : NEAR_GENRES) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static byte[] genres(Bin.In in) {
        String code = in.str();
        Object[] g = nearGenre(code);
        String[] subs = g == null ? new String[0] : "103".equals(code) ? SUB_GENRES[0] : "102".equals(code) ? SUB_GENRES[1] : SUB_GENRES[2];
        Bin.Out out = new Bin.Out().i(subs.length);
        for (int i = 0; i < subs.length; i++) {
            out.str(subs[i]).str(code + String.format(Locale.ROOT, "%02d", i + 1));
        }
        return out.bytes();
    }

    /** Places of a genre within radius metres: its density times the circle's area, at most 50. */
    private static int nearCount(Object[] genre, int radius) {
        double km = radius / 1000.0;
        return (int) Math.min(50, Math.round((Double) genre[2] * Math.PI * km * km));
    }

    private static byte[] counts(Bin.In in) {
        String codes = in.str();
        in.i();
        in.i();
        int radius = in.i();
        List<String> parts = new ArrayList<>();
        int total = 0;
        for (Object[] g : NEAR_GENRES) {
            if (codes.isEmpty() || (',' + codes + ',').contains(',' + (String) g[0] + ',')) {
                int n = nearCount(g, radius);
                parts.add(g[0] + "=" + n);
                total += n;
            }
        }
        return new Bin.Out().str(String.join(",", parts)).i(total).bytes();
    }

    private static byte[] nearDetail(Bin.In in) {
        String code = in.str();
        String genreCode = in.str();
        int lng = in.i();
        int lat = in.i();
        int radius = in.i();
        Object[] g = nearGenre(code);
        if (g == null) {
            return new Bin.Out().i(0).bytes();
        }
        int n = nearCount(g, radius);
        Bin.Out out = new Bin.Out().i(n);
        for (int i = 0; i < n; i++) {
            int[] p = Places.around(lat, lng, i, n, radius);
            int[] grid = Places.grid(p[0], p[1], Places.capital(p[0], p[1]));
            String name = g[1] + " " + Places.TOWNS[grid[0]] + grid[1] + "丁目" + (i + 1) + "号店";
            out.str(name + ";" + g[1] + (genreCode.isEmpty() ? "" : "(" + genreCode + ")"));
            out.i((int) Math.round(Places.meters(lat, lng, p[0], p[1])));
            out.i(p[1]).i(p[0]);
            // the app reads a place's id as a number: the genre code's digits, then five of the name's
            String id = Integer.toString(Integer.parseInt(code) * 100000 + Places.code(name) % 100000);
            if ("105".equals(code)) {
                out.str(i % 3 == 2 ? "満" : "空").str(id).i(200 + 100 * (i % 4));
            } else if ("106".equals(code)) {
                out.str("営業中").str(id).i(165 + i % 10);
            } else {
                out.str("").str(id).i(0);
            }
        }
        return out.bytes();
    }

    private static byte[] scrollNear(Bin.In in) {
        String type = in.str();
        int lng = in.i();
        int lat = in.i();
        int radius = in.i();
        String name = null;
        for (Object[] t : SCROLL_TYPES) {
            if (t[0].equals(type)) {
                name = (String) t[1];
            }
        }
        if (name == null) {
            return new Bin.Out().i(0).bytes();
        }
        int n = (int) Math.min(30, Math.max(1, Math.round(2.0 * Math.PI * (radius / 1000.0) * (radius / 1000.0))));
        Bin.Out out = new Bin.Out().i(n);
        for (int i = 0; i < n; i++) {
            int[] p = Places.around(lat, lng, i, n, radius);
            int[] grid = Places.grid(p[0], p[1], Places.capital(p[0], p[1]));
            String[] kind = NEAR_SPOTS[i % NEAR_SPOTS.length];
            String place = name + " " + Places.TOWNS[grid[0]] + grid[1] + "丁目" + ("21".equals(type) ? kind[1] : "店");
            out.str(place).i(p[0]).i(p[1]).i((int) Math.round(Places.meters(lat, lng, p[0], p[1])));
            if ("21".equals(type)) {
                out.str("毎日").str("9:00〜17:00").str("年末年始").str("大人500円").str("可").str("あり");
                out.str(place + "は" + Places.TOWNS[grid[0]] + "の" + kind[1] + "です。").str("");
                out.str(Places.tel(p[0], p[1], place)).str(Places.address(p[0], p[1])).i(Integer.parseInt(kind[0]));
            } else {
                out.i(Integer.parseInt(type));
            }
        }
        return out.bytes();
    }

    // ---- addresses ----

    /**
     * Towns of an area or city code (100056): every town name of Places, placed around the code's
     * city; their ids start with the city's code, so every chome id has 11 characters.
     */
    private static byte[] towns(Bin.In in) {
        String city = in.str();
        int[] c = cityPoint(city);
        Bin.Out out = new Bin.Out().i(1).i(Places.TOWNS.length);
        for (int t = 0; t < Places.TOWNS.length; t++) {
            String town = Places.TOWNS[t];
            int[] p = Places.around(c[0], c[1], t, Places.TOWNS.length, 3000);
            out.str(KANA[t]).str(town).str(id(city.substring(0, Math.min(5, city.length())), t)).i(p[1]).i(p[0]);
        }
        return out.bytes();
    }

    /** The id of the n-th town, chome or gou under an id: two digits after a dash. */
    private static String id(String parent, int n) {
        return parent + "-" + String.format(Locale.ROOT, "%02d", n);
    }

    /**
     * The 5-character code of banchi n. The typed-address answer gives a banchi its chome id and
     * this code in one 16-character code, which AddressMainActivity splits into the two.
     */
    private static String banchiCode(int n) {
        return String.format(Locale.ROOT, "%05d", n);
    }

    /** The point of the city a code starts with: its prefecture's two digits, then the city's three. */
    private static int[] cityPoint(String code) {
        int c = Places.prefecture(code);
        if (c < 0) {
            throw new IllegalArgumentException("no prefecture code: " + code);
        }
        return Places.city(c, code.substring(0, Math.min(5, code.length())));
    }

    /** Reading of each town name in Places.TOWNS, for the kana index. */
    static final String[] KANA = {"ほんまち", "さかえまち", "あさひまち", "みどりまち", "さいわいちょう", "ちゅうおう",
            "ひがしまち", "にしまち", "みなみまち", "きたまち", "しんまち", "もとまち"};

    /** Chome 1-5 of a town (100052), one block apart from the town's position. */
    private static byte[] chome(Bin.In in) {
        String town = in.str();
        int lat = in.i();
        int lng = in.i();
        Bin.Out out = new Bin.Out().i(5);
        for (int i = 0; i < 5; i++) {
            out.str(id(town, i + 1)).str((i + 1) + "丁目").i(30).i(lng + i * Places.BLOCK).i(lat);
        }
        return out.bytes();
    }

    /** Banchi 1-30 of a chome (100053); their position is not in the request, so lots follow the id. */
    private static byte[] banchi(Bin.In in) {
        String chome = in.str();
        int[] base = idPosition(chome);
        Bin.Out out = new Bin.Out().i(30);
        for (int i = 0; i < 30; i++) {
            out.str(banchiCode(i + 1)).str(Integer.toString(i + 1)).i(20);
            out.i(base[1] + (i % 6) * (Places.BLOCK / 6)).i(base[0] + (i / 6) * (Places.BLOCK / 5));
        }
        return out.bytes();
    }

    /** Gou 1-20 of a banchi (100054), named by its code and its chome's id. */
    private static byte[] gou(Bin.In in) {
        String banchi = in.str();
        String chome = in.str();
        int[] base = idPosition(chome + "-" + Integer.parseInt(banchi));
        Bin.Out out = new Bin.Out().i(20);
        for (int i = 0; i < 20; i++) {
            out.str(id(chome + banchi, i + 1)).str(Integer.toString(i + 1));
            out.i(base[1]).i(base[0] + i * (Places.BLOCK / 20));
        }
        return out.bytes();
    }

    /** A position for a chome id made by towns/chome, or one with "-" and a banchi's number after it ("code-town-chome-banchi"). */
    private static int[] idPosition(String id) {
        String[] parts = id.split("-");
        int[] c = cityPoint(parts[0]);
        int t = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        int[] p = Places.around(c[0], c[1], t, Places.TOWNS.length, 3000);
        if (parts.length > 2) {
            p[1] += (Integer.parseInt(parts[2]) - 1) * Places.BLOCK;
        }
        if (parts.length > 3) {
            int b = Integer.parseInt(parts[3]) - 1;
            p[1] += (b % 6) * (Places.BLOCK / 6);
            p[0] += (b / 6) * (Places.BLOCK / 5);
        }
        return p;
    }

    private static final Pattern ADDRESS = Pattern.compile("(本町|栄町|旭町|緑町|幸町|中央|東町|西町|南町|北町|新町|元町)(\\d+)丁目(?:(\\d+)(?:番地?|-)?(\\d+)?)?");

    /** Readings of the cities (and Tokyo's wards) the app's city list names, for the kana index. */
    static final String[][] CITY_KANA = {
            {"札幌市", "さっぽろし"}, {"函館市", "はこだてし"}, {"小樽市", "おたるし"}, {"旭川市", "あさひかわし"},
            {"釧路市", "くしろし"}, {"帯広市", "おびひろし"}, {"青森市", "あおもりし"}, {"弘前市", "ひろさきし"},
            {"八戸市", "はちのへし"}, {"盛岡市", "もりおかし"}, {"仙台市", "せんだいし"}, {"石巻市", "いしのまきし"},
            {"秋田市", "あきたし"}, {"山形市", "やまがたし"}, {"米沢市", "よねざわし"}, {"鶴岡市", "つるおかし"},
            {"福島市", "ふくしまし"}, {"会津若松市", "あいづわかまつし"}, {"郡山市", "こおりやまし"}, {"いわき市", "いわきし"},
            {"水戸市", "みとし"}, {"日立市", "ひたちし"}, {"つくば市", "つくばし"}, {"宇都宮市", "うつのみやし"},
            {"日光市", "にっこうし"}, {"前橋市", "まえばしし"}, {"高崎市", "たかさきし"}, {"さいたま市", "さいたまし"},
            {"川越市", "かわごえし"}, {"川口市", "かわぐちし"}, {"千葉市", "ちばし"}, {"市川市", "いちかわし"},
            {"船橋市", "ふなばしし"}, {"柏市", "かしわし"}, {"千代田区", "ちよだく"}, {"中央区", "ちゅうおうく"},
            {"港区", "みなとく"}, {"新宿区", "しんじゅくく"}, {"台東区", "たいとうく"}, {"渋谷区", "しぶやく"},
            {"豊島区", "としまく"}, {"八王子市", "はちおうじし"}, {"横浜市", "よこはまし"}, {"川崎市", "かわさきし"},
            {"横須賀市", "よこすかし"}, {"鎌倉市", "かまくらし"}, {"藤沢市", "ふじさわし"}, {"小田原市", "おだわらし"},
            {"新潟市", "にいがたし"}, {"長岡市", "ながおかし"}, {"富山市", "とやまし"}, {"高岡市", "たかおかし"},
            {"金沢市", "かなざわし"}, {"福井市", "ふくいし"}, {"甲府市", "こうふし"}, {"長野市", "ながのし"},
            {"松本市", "まつもとし"}, {"岐阜市", "ぎふし"}, {"高山市", "たかやまし"}, {"静岡市", "しずおかし"},
            {"沼津市", "ぬまづし"}, {"名古屋市", "なごやし"}, {"豊橋市", "とよはしし"}, {"岡崎市", "おかざきし"},
            {"豊田市", "とよたし"}, {"津市", "つし"}, {"四日市市", "よっかいちし"}, {"伊勢市", "いせし"},
            {"大津市", "おおつし"}, {"彦根市", "ひこねし"}, {"京都市", "きょうとし"}, {"大阪市", "おおさかし"},
            {"堺市", "さかいし"}, {"神戸市", "こうべし"}, {"姫路市", "ひめじし"}, {"西宮市", "にしのみやし"},
            {"奈良市", "ならし"}, {"和歌山市", "わかやまし"}, {"鳥取市", "とっとりし"}, {"米子市", "よなごし"},
            {"松江市", "まつえし"}, {"出雲市", "いずもし"}, {"岡山市", "おかやまし"}, {"倉敷市", "くらしきし"},
            {"広島市", "ひろしまし"}, {"呉市", "くれし"}, {"福山市", "ふくやまし"}, {"下関市", "しものせきし"},
            {"山口市", "やまぐちし"}, {"徳島市", "とくしまし"}, {"高松市", "たかまつし"}, {"松山市", "まつやまし"},
            {"高知市", "こうちし"}, {"北九州市", "きたきゅうしゅうし"}, {"福岡市", "ふくおかし"}, {"佐賀市", "さがし"},
            {"長崎市", "ながさきし"}, {"佐世保市", "させぼし"}, {"熊本市", "くまもとし"}, {"大分市", "おおいたし"},
            {"別府市", "べっぷし"}, {"宮崎市", "みやざきし"}, {"鹿児島市", "かごしまし"}, {"那覇市", "なはし"}};

    /** The reading of a row of the app's city list (prefecture code, city code, name, order). */
    private static String reading(String[] city) {
        for (String[] k : CITY_KANA) {
            if (city[2].startsWith(k[0])) {
                return k[1];
            }
        }
        throw new IllegalStateException("no reading for " + city[2]);
    }

    /**
     * Free-text address (100058): a text naming a prefecture, or the start of a city's name on the
     * app's list (after its prefecture or alone), gives the matching cities in kana order (type 0);
     * one that also names a town and chome of a single city gives that chome's banchi (type 3),
     * each with its chome's id and its own code in one 16-character code.
     */
    private static byte[] addressText(Bin.In in) {
        String text = in.str().trim();
        List<String[]> cities = new ArrayList<>();
        for (String[] row : Places.cities()) {
            String pref = (String) Places.CAPITALS[Places.prefecture(row[1])][0];
            String rest = text.startsWith(pref) ? text.substring(pref.length()) : text;
            if (!text.isEmpty() && (pref.startsWith(text) || rest.startsWith(row[2]) || row[2].startsWith(rest))) {
                cities.add(row);
            }
        }
        cities.sort(Comparator.comparing(SearchCommands::reading));
        Matcher m = ADDRESS.matcher(text);
        Bin.Out out = new Bin.Out();
        if (cities.size() == 1 && m.find()) {
            String[] city = cities.get(0);
            String base = Places.CAPITALS[Places.prefecture(city[1])][0] + city[2] + m.group(1) + m.group(2) + "丁目";
            String chome = id(id(city[1], java.util.Arrays.asList(Places.TOWNS).indexOf(m.group(1))), Integer.parseInt(m.group(2)));
            out.s(3).i(30);
            for (int b = 1; b <= 30; b++) {
                int[] p = idPosition(chome + "-" + b);
                out.str(chome + banchiCode(b)).str(base).str(Integer.toString(b)).i(20).i(p[1]).i(p[0]);
            }
            return out.bytes();
        }
        out.s(0).i(cities.isEmpty() ? -1 : 1);
        if (!cities.isEmpty()) {
            out.i(cities.size());
            for (String[] city : cities) {
                out.str(reading(city).substring(0, 1)).str((String) Places.CAPITALS[Places.prefecture(city[1])][0]).str(city[1]).str(city[2]);
            }
        }
        return out.bytes();
    }

    /** Position of an address text: its capital moved to the named town, chome and banchi. */
    private static int[] position(int c, Matcher m) {
        int lat = Places.capitalLat(c);
        int lng = Places.capitalLng(c);
        int town = java.util.Arrays.asList(Places.TOWNS).indexOf(m.group(1));
        int chome = Integer.parseInt(m.group(2));
        // nearest block of the grid (ring by ring) whose town and chome match (Places.grid)
        for (int r = 0; r <= 30; r++) {
            for (int by = -r; by <= r; by++) {
                for (int bx = -r; bx <= r; bx++) {
                    if (Math.max(Math.abs(bx), Math.abs(by)) != r) {
                        continue;
                    }
                    int[] g = Places.grid(lat + by * Places.BLOCK + Places.BLOCK / 2, lng + bx * Places.BLOCK + Places.BLOCK / 2, c);
                    if (g[0] == town && g[1] == chome) {
                        return new int[] {lat + by * Places.BLOCK, lng + bx * Places.BLOCK};
                    }
                }
            }
        }
        return new int[] {lat, lng};
    }

    /** The city at the start of an address text when the city list names none: up to its first 市, 区, 町 or 村. */
    private static final Pattern CITY = Pattern.compile("^.+?[市区町村]");

    /**
     * 100061: latitude then longitude of an address text that starts with a prefecture or with a
     * city of the app's list, or an empty reply. The capital's own city is placed by its town and
     * chome, another city at its point (Places.city): a listed one by its code, else by its name.
     */
    private static byte[] addressToPosition(Bin.In in) {
        String text = in.left() == 0 ? "" : in.str().trim();
        int c = -1;
        for (int i = 0; i < Places.CAPITALS.length && c < 0; i++) {
            if (text.startsWith((String) Places.CAPITALS[i][0])) {
                c = i;
            }
        }
        String rest = c < 0 ? text : text.substring(((String) Places.CAPITALS[c][0]).length());
        String[] city = null;
        for (String[] row : Places.cities()) {
            if ((c < 0 || Places.prefecture(row[1]) == c) && rest.startsWith(row[2]) && (city == null || row[2].length() > city[2].length())) {
                city = row;
            }
        }
        if (city != null) {
            c = Places.prefecture(city[1]);
        } else if (c < 0) {
            return null;
        }
        Matcher name = CITY.matcher(rest);
        String key = city != null ? city[1] : name.find() ? name.group() : rest;
        Matcher m = ADDRESS.matcher(rest);
        int[] p = key.equals(Places.CAPITALS[c][4]) && m.find() ? position(c, m) : Places.city(c, key);
        return new Bin.Out().i(p[0]).i(p[1]).bytes();
    }

    // ---- phone, postcode, details ----

    /** 100010: a number whose area code (Places.tel) names a prefecture gives one listing there. */
    private static byte[] tel(Bin.In in) {
        String tel = in.str().replaceAll("[^0-9]", "");
        Bin.Out out = new Bin.Out();
        if (tel.length() < 10 || tel.charAt(0) != '0') {
            return out.i(0).bytes();
        }
        int c = Integer.parseInt(tel.substring(1, 3)) - 11;
        if (c < 0 || c >= Places.CAPITALS.length) {
            return out.i(0).bytes();
        }
        int[] p = Places.around(Places.capitalLat(c), Places.capitalLng(c),
                Integer.parseInt(tel.substring(tel.length() - 4)) % 50, 50, 3000);
        return out.i(1).str("電話番号 " + tel + " の登録地点").i(p[1]).i(p[0]).bytes();
    }

    /** 100020: a 7-digit postcode; its first two digits pick the prefecture, the rest the area (with its chome's id). */
    private static byte[] zip(Bin.In in) {
        String zip = in.str().replaceAll("[^0-9]", "");
        Bin.Out out = new Bin.Out();
        if (zip.length() != 7) {
            return out.i(0).bytes();
        }
        int c = Integer.parseInt(zip.substring(0, 2)) % Places.CAPITALS.length;
        int lat = Places.capitalLat(c);
        int lng = Places.capitalLng(c);
        int[] p = Places.around(lat, lng, Integer.parseInt(zip.substring(2)) % 100, 100, 5000);
        String address = Places.address(p[0], p[1]);
        String area = address.substring(0, address.indexOf("丁目") - 1);
        int near = Places.capital(p[0], p[1]);
        int[] g = Places.grid(p[0], p[1], near);
        return out.i(1).str("〒" + zip.substring(0, 3) + "-" + zip.substring(3) + " " + area).i(p[1]).i(p[0])
                .str(id(id((String) Places.CAPITALS[near][4], g[0]), g[1])).str(zip).bytes();
    }

    /** 100082: guidebook detail of a spot id written by the spot search (digits, as the app sends only those). */
    private static byte[] spotDetail(Bin.In in) {
        String id = in.str();
        if (!id.matches("\\d+")) {
            return new Bin.Out().i(0).bytes();
        }
        int n = Integer.parseInt(id);
        return new Bin.Out().i(1)
                .str(n % 2 == 0 ? "毎日" : "火〜日")
                .str(String.format(Locale.ROOT, "%d:00〜%d:00", 8 + n % 3, 17 + n % 4))
                .str(n % 2 == 0 ? "年末年始" : "月曜日")
                .str("大人" + (300 + n % 8 * 100) + "円")
                .str(n % 3 == 0 ? "不可" : "可")
                .str(n % 4 == 0 ? "なし" : "あり")
                .str("ガイドブック掲載スポット（" + id + "）")
                .str("")
                .bytes();
    }

    /** 100401: opening state, photos, site, hours and phone of a place id. */
    private static byte[] placeDetail(Bin.In in) {
        String id = in.str();
        if (id.isEmpty()) {
            throw new IllegalArgumentException("no place id");
        }
        int n = Places.code(id);
        return new Bin.Out().b(n % 2).i(0).str("").str(String.format(Locale.ROOT, "%d:00〜%d:00", 9 + n % 3, 18 + n % 4))
                .str(String.format(Locale.ROOT, "03-%04d-%04d", n % 10000, n / 10000 % 10000)).bytes();
    }
}
