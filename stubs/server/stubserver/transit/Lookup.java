/*
 * Stand-in for the front end's station and bus-stop lookups: 801202 keyword search (read by
 * KeywordAsyncTask) and 801100 nearby stations (read by SearchData.getNearData_Ekispert). A
 * keyword is looked up in the stand-in's own names: those its network gives its stations and
 * stops (Stations: prefix, town, suffix, and a stop's block) and the major stations a search is
 * likely to ask for, each station with the bus stop in front of it ("…駅前"). The first request
 * finds the names that begin with the keyword, a retry (type + 10) those that contain it, shortest
 * first; a keyword that matches no name finds nothing. A found name stands at a spot that follows
 * from the name, its station's stop beside it. Airports and ports are not kept, so those types
 * find nothing. Nearby stations are the stand-in network's stations and stops within the radius,
 * nearest first.
 */
package stubserver.transit;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Bin;
import stubserver.transit.Stations.St;

final class Lookup {

    // EkispertType ordinals
    static final int ALL = 0, TRAIN = 1, BUS = 2;
    static final int MAX_NEAR = 30, MAX_HITS = 60;
    /** Major stations a search is likely to ask for, with their readings. */
    static final String[][] MAJOR = {
            {"東京", "とうきょう"}, {"有楽町", "ゆうらくちょう"}, {"新橋", "しんばし"}, {"浜松町", "はままつちょう"}, {"田町", "たまち"},
            {"品川", "しながわ"}, {"北品川", "きたしながわ"}, {"大崎", "おおさき"}, {"五反田", "ごたんだ"}, {"目黒", "めぐろ"},
            {"恵比寿", "えびす"}, {"渋谷", "しぶや"}, {"原宿", "はらじゅく"}, {"代々木", "よよぎ"}, {"新宿", "しんじゅく"},
            {"新大久保", "しんおおくぼ"}, {"高田馬場", "たかだのばば"}, {"目白", "めじろ"}, {"池袋", "いけぶくろ"}, {"大塚", "おおつか"},
            {"巣鴨", "すがも"}, {"駒込", "こまごめ"}, {"田端", "たばた"}, {"西日暮里", "にしにっぽり"}, {"日暮里", "にっぽり"},
            {"鶯谷", "うぐいすだに"}, {"上野", "うえの"}, {"御徒町", "おかちまち"}, {"秋葉原", "あきはばら"}, {"神田", "かんだ"},
            {"大手町", "おおてまち"}, {"日本橋", "にほんばし"}, {"銀座", "ぎんざ"}, {"六本木", "ろっぽんぎ"}, {"表参道", "おもてさんどう"},
            {"中野", "なかの"}, {"荻窪", "おぎくぼ"}, {"吉祥寺", "きちじょうじ"}, {"三鷹", "みたか"}, {"立川", "たちかわ"},
            {"八王子", "はちおうじ"}, {"高尾", "たかお"}, {"町田", "まちだ"}, {"川崎", "かわさき"}, {"横浜", "よこはま"},
            {"新横浜", "しんよこはま"}, {"大船", "おおふな"}, {"鎌倉", "かまくら"}, {"藤沢", "ふじさわ"}, {"大宮", "おおみや"},
            {"浦和", "うらわ"}, {"千葉", "ちば"}, {"船橋", "ふなばし"}, {"柏", "かしわ"}, {"仙台", "せんだい"},
            {"札幌", "さっぽろ"}, {"名古屋", "なごや"}, {"京都", "きょうと"}, {"大阪", "おおさか"}, {"梅田", "うめだ"},
            {"難波", "なんば"}, {"三ノ宮", "さんのみや"}, {"広島", "ひろしま"}, {"博多", "はかた"}};

    /** One name a keyword can find: a station, or a stop (at its station's spot, or at its own). */
    private static final class Name {
        final String name, yomi, station;
        final boolean bus;

        Name(String name, String yomi, String station, boolean bus) {
            this.name = name;
            this.yomi = yomi;
            this.station = station;
            this.bus = bus;
        }
    }

    /** Every name, by name: stations, each followed by its stops. */
    private static final Map<String, Name> NAMES = new LinkedHashMap<>();

    static {
        for (String[] m : MAJOR) {
            add(m[0], m[1], false);
        }
        for (int t = 0; t < Stations.TOWNS.length; t++) {
            for (int p = 0; p < Stations.PREFIX.length; p++) {
                // no prefix on a town that already starts with one ("南南町"), as Stations names its cells
                if (p > 0 && Stations.TOWNS[t].startsWith(Stations.PREFIX[p])) {
                    continue;
                }
                for (int x = 0; x < Stations.SUFFIX.length; x++) {
                    add(Stations.PREFIX[p] + Stations.TOWNS[t] + Stations.SUFFIX[x],
                            Stations.PREFIX_YOMI[p] + Stations.TOWNS_YOMI[t] + Stations.SUFFIX_YOMI[x], true);
                }
            }
        }
    }

    private static void add(String station, String yomi, boolean blocks) {
        NAMES.putIfAbsent(station, new Name(station, yomi, station, false));
        NAMES.putIfAbsent(station + "駅前", new Name(station + "駅前", yomi + "えきまえ", station, true));
        for (int k = 0; blocks && k < Stations.BUS_STOP.length; k++) {
            String stop = station + Stations.BUS_STOP[k];
            NAMES.putIfAbsent(stop, new Name(stop, yomi, stop, true));
        }
    }

    private Lookup() {
    }

    /** The spot of a station of that name: 2-20 km from Tokyo Station, in a direction that follows from the name. */
    static int[] spot(String name) {
        int h = Stations.mix(name);
        double r = 2000 + h % 18000, angle = (h >>> 8) % 360;
        return new int[] {Stations.DEFAULT_LAT + (int) (r * Math.cos(Math.toRadians(angle)) / 111320.0 * Stations.E7),
                Stations.DEFAULT_LNG + (int) (r * Math.sin(Math.toRadians(angle)) / 91000.0 * Stations.E7)};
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
        List<Name> hits = new ArrayList<>();
        for (Name n : NAMES.values()) {
            if ((wider ? n.name.contains(base) : n.name.startsWith(base)) && (n.bus ? kind != TRAIN : kind != BUS)) {
                hits.add(n);
            }
        }
        hits.sort(Comparator.comparingInt(n -> n.name.length()));
        List<JsonObject> points = new ArrayList<>();
        for (Name n : hits.subList(0, Math.min(MAX_HITS, hits.size()))) {
            int[] at = spot(n.station);
            if (!n.bus) {
                points.add(Stations.point(Stations.name(at[0], at[1], false, n.name, n.yomi), -1));
            } else {
                // a station's stop stands beside it, under the station's operator
                int beside = n.station.equals(n.name) ? 0 : 3000;
                String op = Stations.BUS_OPERATORS[Stations.mix(n.station) % Stations.BUS_OPERATORS.length];
                points.add(Stations.point(Stations.name(at[0] + beside, at[1] + beside, true, n.name + "／" + op, n.yomi), -1));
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
