/*
 * Stand-in for the highway simple map's servers (renriza jp.co.renriza.viewroad.vicslink, hosted by
 * EasyhighwaymapActivity and HighwayInfo). Every call goes through the proxy
 * (highwayproxy.example/getproxy.php, proxy.example/proxy/getproxy.php) as
 * getproxy.php?islabo=1&url=<path>@a=1@@b=2 (CommonLibrary.getQuerySymbol/getAndSymbol); the map
 * and traffic hosts (mapdata.example, traffic.example) take the same paths directly. Answered:
 * - /traffic_map/getwtidata.php?dat=X_Y,..&lev=<unit size>: map blocks as SMHttpProvider.bytes2blocks
 *   reads them (little-endian: total length, block count, per block size/id length/id/body; the body
 *   holds its length, its left-down corner from DataDivInfo, the unit sizes and its records): the
 *   stand-in's roads are a grid of expressways (block()), named as in the app's road list
 *   (src/main/assets/roadlist.csv, read from the working directory).
 * - /traffic_sma/{roadinfocgi,acdtroadinfocgi,sproadinfocgi}.do?road=&direction=[&time=]: the
 *   fixed-width UTF-16 text read by HighwayNodeList, CongestionList and RestrictionList (header 8+2+4+6,
 *   section count 3, 132 chars per section plus 2 per jam and 88 per restriction, 100 with the
 *   accident date of acdtroadinfocgi). Facilities, distances, times, jams and works follow from the
 *   road id, the direction and the 5-minute slot of the time asked (or now).
 * - /traffic_sma/facilinfocgi.do?road=&direction=[&facility=]: the road's service and parking
 *   areas with their services, read by SAPAFacilityList (facilities()).
 * - /traffic_sma/vicsstringcgi.do?road=&direction=: the road's jams and restrictions in that
 *   direction as the text VicsStringList reads (vicsString()), the sections of roadinfocgi.do.
 * - /traffic_sma/{multivicscgi,acdtmultivicscgi,spmultivicscgi}.do?road=..&meshno=.. (and
 *   traffic.example/traffic/multivicscgi.do), or with range=left,bottom,right,top as the map asks:
 *   the jams on those roads' links, or on the grid roads in that range (vics()).
 * - /traffic_map/SimplemapCoor.php and RealmapCoor.php?lat=&lon=: <x>/<y> read by CoorCGI. The
 *   stand-in's simple map is undistorted: x/y are longitude/latitude in 1/1000 arc seconds, the
 *   unit of DataDivInfo (120-150 E, 20-50 N); RealmapCoor takes such values and answers them.
 * The road list, each road's facilities and its direction names also answer the front end's highway
 * search (stubserver.HighwayCommands).
 */
package stubserver.hosts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class SimpleMapHosts {

    static final int LD_X = 432000000, LD_Y = 72000000;
    static final String[] TOWNS = {"本町", "栄町", "旭", "緑", "幸", "中央", "東", "西", "南", "北", "新田", "元町"};
    static final String[] TOWNS_YOMI = {"ほんまち", "さかえまち", "あさひ", "みどり", "さいわい", "ちゅうおう", "ひがし", "にし", "みなみ", "きた", "にった", "もとまち"};
    /** Tokyo Station in map units: a road's facilities lie on its grid line nearest to it. */
    static final int TOKYO_X = 503161560, TOKYO_Y = 128452320;
    /** Facility kinds: name suffix and facility code (1 IC/JCT, 2 SA, 3 PA). */
    static final String[][] KINDS = {{"IC", "1"}, {"JCT", "1"}, {"SA", "2"}, {"IC", "1"}, {"PA", "3"}};
    /** Distance between the stand-in's grid expressways, in map units (1/1000 arc second). */
    static final int SPACING = 216000;
    static final ZoneId JST = ZoneId.of("Asia/Tokyo");

    private SimpleMapHosts() {
    }

    /** Answers host + path (+ query), or null for a path it does not know. */
    static OtherHosts.Reply answer(String host, String path, Map<String, String> q) {
        if (path.endsWith("/getproxy.php")) {
            String url = q.get("url");
            if (url == null) {
                throw new IllegalArgumentException("url");
            }
            // "/traffic_sma/roadinfocgi.do@mapver=1@@road=2": the inner path, then @ and @@ parameters
            int at = url.indexOf('@');
            Map<String, String> inner = new LinkedHashMap<>();
            if (at >= 0) {
                for (String part : url.substring(at + 1).split("@@")) {
                    int eq = part.indexOf('=');
                    inner.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
                }
            }
            return inner(at < 0 ? url : url.substring(0, at), inner);
        }
        return inner(path, q);
    }

    private static OtherHosts.Reply inner(String path, Map<String, String> q) {
        String p = path.replaceFirst("^https?://[^/]+", "");
        if (p.equals("/traffic_map/getwtidata.php")) {
            return blocks(q);
        } else if (p.equals("/traffic_sma/roadinfocgi.do") || p.equals("/traffic_sma/sproadinfocgi.do")) {
            return roadInfo(q, false);
        } else if (p.equals("/traffic_sma/acdtroadinfocgi.do")) {
            return roadInfo(q, true);
        } else if (p.equals("/traffic_sma/facilinfocgi.do")) {
            return facilities(q);
        } else if (p.equals("/traffic_sma/vicsstringcgi.do")) {
            return vicsString(q);
        } else if (p.matches("/traffic_sma/(acdt|sp)?multivicscgi\\.do") || p.equals("/traffic/multivicscgi.do")) {
            return vics(q);
        } else if (p.equals("/traffic_map/SimplemapCoor.php")) {
            return coor(Math.round(number(q, "lon") * 3600000), Math.round(number(q, "lat") * 3600000));
        } else if (p.equals("/traffic_map/RealmapCoor.php")) {
            return coor(Math.round(number(q, "lon")), Math.round(number(q, "lat")));
        }
        return null;
    }

    private static OtherHosts.Reply blocks(Map<String, String> q) {
        int unit = OtherHosts.intParam(q, "lev");
        String[] ids = q.getOrDefault("dat", "").split(",");
        if (unit <= 0 || ids[0].isEmpty()) {
            throw new IllegalArgumentException("dat/lev");
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        le(all, ids.length);
        for (String id : ids) {
            String[] xy = id.split("_");
            if (xy.length != 2) {
                throw new IllegalArgumentException("dat");
            }
            long x = LD_X + (long) Integer.parseInt(xy[0].trim()) * unit;
            long y = LD_Y + (long) Integer.parseInt(xy[1].trim()) * unit;
            byte[] key = id.getBytes(StandardCharsets.US_ASCII);
            byte[] body = block((int) x, (int) y, unit);
            le(all, 8 + body.length);
            le(all, key.length);
            all.write(key, 0, key.length);
            all.write(body, 0, body.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 4 + all.size());
        out.write(all.toByteArray(), 0, all.size());
        return new OtherHosts.Reply(200, "application/octet-stream", out.toByteArray());
    }

    /**
     * One block body as MapBlock reads it: its length, left-down corner, unit sizes, then a 12-byte
     * header per record kind (type, -, count, offset from the body start, size) and the records.
     * The stand-in's road network is a grid of expressways, east-west every SPACING along the
     * latitude and north-south every SPACING along the longitude (half a spacing off the origin);
     * a block carries the piece of each line that crosses it, as one double-direction link with
     * its two end nodes, its road name and the block's first-level mesh code.
     */
    static byte[] block(int x, int y, int unit) {
        java.util.List<int[]> lines = new java.util.ArrayList<>(); // {kind 0 EW / 1 NS, line no, offset in block}
        for (int kind = 0; kind < 2; kind++) {
            int base = kind == 0 ? y - LD_Y : x - LD_X;
            for (long k = Math.max(0, (base - SPACING / 2) / SPACING); k * SPACING + SPACING / 2 < base + unit; k++) {
                long at = k * SPACING + SPACING / 2 - base;
                if (at >= 0) {
                    lines.add(new int[] {kind, (int) k, (int) at});
                }
            }
        }
        int centreLat = y + unit / 2, centreLon = x + unit / 2;
        int mesh = (int) (centreLat / 3600000.0 * 1.5) * 100 + (int) (centreLon / 3600000.0) - 100;
        ByteArrayOutputStream meshes = new ByteArrayOutputStream(), nids = new ByteArrayOutputStream();
        ByteArrayOutputStream names = new ByteArrayOutputStream(), roads = new ByteArrayOutputStream();
        le(meshes, mesh);
        int linkLength = (int) Math.max(1, Math.min(32000, unit * 309L / 10000)); // metres, ~0.0309 m per unit
        for (int i = 0; i < lines.size(); i++) {
            int[] l = lines.get(i);
            int road = roadId(l[0], l[1]);
            byte[] name = roadName(l[0], l[1]).getBytes(StandardCharsets.UTF_16BE);
            names.write(name.length);
            names.write(name, 0, name.length);
            // end nodes on the block's edges, named after the line and the edge so neighbours share them
            int edge = l[0] == 0 ? (x - LD_X) / unit : (y - LD_Y) / unit;
            for (int e = 0; e < 2; e++) {
                byte[] nid = String.format(Locale.ROOT, "%05d", Math.floorMod(road * 1000 + edge + e, 100000)).getBytes(StandardCharsets.US_ASCII);
                nids.write(nid, 0, nid.length);
            }
            le(roads, linkNo(road, mesh));
            roads.write(l[0]); // link type
            le2(roads, road);
            le2(roads, i); // name
            roads.write(0); // name position
            roads.write(l[0]); // name direction
            roads.write(1); // direct flag
            roads.write(2); // double direction
            le2(roads, i * 2);
            le2(roads, 0);
            le2(roads, i * 2 + 1);
            le2(roads, 0);
            le(roads, linkLength);
            le(roads, linkLength * (edge + 1));
            roads.write(0); // VICS direction
            roads.write(2);
            if (l[0] == 0) {
                le(roads, 0);
                le(roads, l[2]);
                le(roads, unit);
                le(roads, l[2]);
            } else {
                le(roads, l[2]);
                le(roads, 0);
                le(roads, l[2]);
                le(roads, unit);
            }
        }
        ByteArrayOutputStream[] data = {meshes, nids, names, roads};
        int[] types = {6, 5, 4, 0};
        int[] counts = {1, lines.size() * 2, lines.size(), lines.size()};
        int head = 21 + 12 * types.length, total = head;
        for (ByteArrayOutputStream d : data) {
            total += d.size();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        le(body, total);
        le(body, x);
        le(body, y);
        le(body, unit);
        le(body, unit);
        body.write(types.length);
        int offset = head;
        for (int i = 0; i < types.length; i++) {
            body.write(types[i]);
            body.write(0);
            le2(body, counts[i]);
            le(body, offset);
            le(body, data[i].size());
            offset += data[i].size();
        }
        for (ByteArrayOutputStream d : data) {
            body.write(d.toByteArray(), 0, d.size());
        }
        return body.toByteArray();
    }

    /** The VICS link number of a road's pieces within a mesh (1-9999). */
    static int linkNo(int road, int mesh) {
        return 1 + Math.floorMod(mesh * 31 + road, 9999);
    }

    /**
     * The VICS jams of the roads and meshes asked (multivicscgi.do and its accident and
     * prediction forms, read by VicsInfo.parseVicsInfo from the first UTF-16BE line): status 8,
     * road count 2, time 4, then per road its id 6, jam count 3, per jam mesh 6, link type 1,
     * link number 4, link length 6, level 1 (2 crowded, 3 jammed), jam length 6, section count 2;
     * and the regulation count 3 (none here). A road is jammed in a mesh now and then, by road,
     * mesh and 5-minute slot (of time=yyyyMMddHHmm when a prediction is asked).
     */
    private static OtherHosts.Reply vics(Map<String, String> q) {
        String[] roads = q.getOrDefault("road", "").split(",");
        String[] meshes = q.getOrDefault("meshno", "").split(",");
        if (roads[0].isEmpty() && q.containsKey("range")) {
            // the map's own form (SVicsProvider.createUrl2): mode= and range=left,bottom,right,top, no roads
            String[][] inRange = inRange(q.get("range"));
            roads = inRange[0];
            meshes = inRange[1];
        }
        if (roads[0].isEmpty() || roads.length > 99) {
            throw new IllegalArgumentException("road");
        }
        LocalDateTime at = time(q);
        long slot = at.atZone(JST).toEpochSecond() / 300;
        StringBuilder sb = new StringBuilder(pad("0", 8)).append(num(roads.length, 2)).append(at.format(DateTimeFormatter.ofPattern("HHmm")));
        for (String r : roads) {
            int road = Integer.parseInt(r.trim());
            StringBuilder jams = new StringBuilder();
            int count = 0;
            for (String m : meshes) {
                if (m.trim().isEmpty()) {
                    continue;
                }
                int mesh = Integer.parseInt(m.trim());
                int h = OtherHosts.mix(slot * 7919 + road * 101L + mesh);
                if (h % 3 != 0) {
                    continue;
                }
                int length = 1000 + h % 9000;
                jams.append(num(mesh, 6)).append(road > 100 ? 1 : 0).append(num(linkNo(road, mesh), 4)).append(num(length, 6))
                        .append(2 + (h >>> 4) % 2).append(num(length * (2 + (h >>> 6) % 8) / 10, 6)).append("00");
                count++;
            }
            sb.append(num(road, 6)).append(num(count, 3)).append(jams).append("000");
        }
        return new OtherHosts.Reply(200, "text/plain; charset=UTF-16BE", sb.toString().getBytes(StandardCharsets.UTF_16BE));
    }

    /**
     * The grid expressways (block()) that cross range=left,bottom,right,top (map units) and the
     * first-level meshes it covers, at most 99 roads and 400 meshes.
     */
    private static String[][] inRange(String range) {
        String[] r = range.split(",");
        if (r.length != 4) {
            throw new IllegalArgumentException("range");
        }
        long left = Long.parseLong(r[0].trim()), bottom = Long.parseLong(r[1].trim());
        long right = Long.parseLong(r[2].trim()), top = Long.parseLong(r[3].trim());
        java.util.Set<String> roads = new java.util.LinkedHashSet<>(), meshes = new java.util.LinkedHashSet<>();
        for (int kind = 0; kind < 2; kind++) {
            long from = kind == 0 ? bottom - LD_Y : left - LD_X, to = kind == 0 ? top - LD_Y : right - LD_X;
            for (long k = Math.max(0, from / SPACING - 1); k * SPACING + SPACING / 2 <= to && roads.size() < 99; k++) {
                if (k * SPACING + SPACING / 2 >= from) {
                    roads.add(Integer.toString(roadId(kind, (int) k)));
                }
            }
        }
        for (long row = (long) (Math.max(bottom, LD_Y) / 3600000.0 * 1.5); row <= (long) (top / 3600000.0 * 1.5); row++) {
            for (long col = Math.max(left, LD_X) / 3600000; col <= right / 3600000 && meshes.size() < 400; col++) {
                meshes.add(Long.toString(row * 100 + col - 100));
            }
        }
        return new String[][] {roads.toArray(new String[0]), meshes.toArray(new String[0])};
    }

    /** The time asked (time=yyyyMMddHHmm), or now. */
    private static LocalDateTime time(Map<String, String> q) {
        String time = q.get("time");
        if (time != null && time.matches("\\d{12}")) {
            return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        }
        return LocalDateTime.now(JST);
    }

    /** Road ids of the grid lines: east-west 1-80, north-south 101-180. */
    static int roadId(int kind, int line) {
        return kind * 100 + 1 + line % 80;
    }

    /** The road's name from the app's own road list (src/main/assets/roadlist.csv, "id,name" in Shift_JIS). */
    static String roadName(int kind, int line) {
        return ROAD_NAMES.get(roadId(kind, line));
    }

    /** The road list: road id to name, in the list's order. */
    public static Map<Integer, String> roads() {
        return java.util.Collections.unmodifiableMap(ROAD_NAMES);
    }

    private static final Map<Integer, String> ROAD_NAMES = new LinkedHashMap<>();

    static {
        try {
            for (String row : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/assets/roadlist.csv"), java.nio.charset.Charset.forName("Shift_JIS"))) {
                int comma = row.indexOf(',');
                ROAD_NAMES.put(Integer.valueOf(row.substring(0, comma)), row.substring(comma + 1).trim());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static OtherHosts.Reply roadInfo(Map<String, String> q, boolean accidentDate) {
        int road = OtherHosts.intParam(q, "road");
        int direction = OtherHosts.intParam(q, "direction");
        if (road <= 0 || road > 9999 || direction < 0 || direction > 1) {
            throw new IllegalArgumentException("road/direction");
        }
        LocalDateTime at = time(q);
        long slot = at.atZone(JST).toEpochSecond() / 300;
        int sections = sections(road);
        StringBuilder sb = new StringBuilder();
        sb.append(pad("0", 8)).append(pad("1", 2)).append(at.format(DateTimeFormatter.ofPattern("HHmm")))
                .append(pad(Integer.toString(road), 6)).append(num(sections, 3));
        for (int i = 0; i < sections; i++) {
            Section x = new Section(road, direction, i, slot);
            int km10 = x.km10;
            sb.append(facility(road, x.from)).append(facility(road, x.to)).append(direction)
                    .append(pad(String.format(Locale.ROOT, "%.1f", km10 / 10.0), 5));
            int minutes = km10 * 6 / 100 + 1;
            StringBuilder jamText = new StringBuilder();
            int jamKm10 = 0;
            for (int[] jam : x.jams) {
                jamText.append(jam[0]).append(jam[1]);
                jamKm10 += x.jamKm10(jam);
                minutes += (jam[0] == 3 ? 2 : 1) * (jam[1] == 3 ? km10 / 4 : km10 / 8);
            }
            sb.append(num(minutes, 3)).append(pad(x.jams.length == 0 ? "0" : String.format(Locale.ROOT, "%.1f", jamKm10 / 10.0), 5))
                    .append(num(x.jams.length, 2)).append(jamText);
            sb.append(num(x.works || x.accident ? 1 : 0, 2));
            if (x.works || x.accident) {
                LocalDateTime begin = x.accident ? at.minusMinutes(5 + (x.jamHash >>> 12) % 50) : at.withMinute(0).minusHours(x.h % 6);
                LocalDateTime end = begin.plusHours(x.accident ? 2 : 6);
                sb.append(pad("4", 3)).append(pad("1", 3)).append(pad("車線規制", 30))
                        .append(pad(x.accident ? "1" : "5", 3)).append(pad("0", 3)).append(pad(x.accident ? "事故" : "工事", 30))
                        .append(begin.format(DateTimeFormatter.ofPattern("MMddHHmm")))
                        .append(end.format(DateTimeFormatter.ofPattern("MMddHHmm")));
                if (accidentDate) {
                    sb.append(pad(x.accident ? begin.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) : "null", 12));
                }
            }
        }
        return new OtherHosts.Reply(200, "text/plain; charset=UTF-16", sb.toString().getBytes(StandardCharsets.UTF_16));
    }

    /**
     * The i-th section of a road in a direction (1 up, 0 down, as the app sends it to roadinfocgi.do
     * and vicsstringcgi.do alike) at a 5-minute slot. Facilities are numbered along the road; the up
     * direction runs them backwards. A section is jammed now and then (level
     * 2 crowded, 3 jammed) on its first half (pos 1), its second (2) or all of it (3); it has a lane
     * restriction for works, on one section of every road (by road) and on some others, or, while
     * it is jammed now and then, for an accident.
     */
    static final class Section {
        final int from, to, h, km10, jamHash;
        final int[][] jams;
        final boolean accident, works;

        Section(int road, int direction, int i, long slot) {
            int sections = sections(road);
            from = direction == 1 ? sections - i : i;
            to = direction == 1 ? from - 1 : from + 1;
            h = OtherHosts.mix(road * 1009L + Math.min(from, to));
            km10 = 30 + h % 150;
            jamHash = OtherHosts.mix(slot * 131 + road * 17L + from * 2 + direction);
            jams = jamHash % 3 != 0 ? new int[0][]
                    : (jamHash >>> 3) % 4 == 0 ? new int[][] {{1, 2 + (jamHash >>> 6) % 2}, {2, 2 + (jamHash >>> 7) % 2}}
                    : new int[][] {{1 + (jamHash >>> 8) % 3, 2 + (jamHash >>> 6) % 2}};
            accident = jams.length > 0 && (jamHash >>> 10) % 3 == 0;
            works = !accident && (h % 5 == 0 || Math.min(from, to) == road % sections);
        }

        /** Length of a jam in 1/10 km. */
        int jamKm10(int[] jam) {
            return jam[0] == 3 ? km10 : km10 / 2;
        }
    }

    /**
     * The VICS text of a road in the direction asked (vicsstringcgi.do?road=&direction=, where the
     * app sends 1 for up and 0 for down), read by VicsStringList: status 8, time 4, road id 6, name
     * 50, direction count 5; the direction: its number 1 (1 up), name 50, item count 5; per section
     * with jams or a restriction its start and end facility (id 5, map x 10 and y 10 as the app
     * reads them, name 50) and its entries (count 5; each kind 1 (3 jammed, 2 crowded, 1
     * restriction), info 50, info 50: a jam's length in km and its word, a restriction's regulation
     * and cause codes). The sections are those of roadinfocgi.do for the same road and direction.
     */
    private static OtherHosts.Reply vicsString(Map<String, String> q) {
        int road = OtherHosts.intParam(q, "road");
        int asked = OtherHosts.intParam(q, "direction");
        if (!ROAD_NAMES.containsKey(road) || asked < 0 || asked > 1) {
            throw new IllegalArgumentException("road/direction");
        }
        LocalDateTime at = time(q);
        long slot = at.atZone(JST).toEpochSecond() / 300;
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (int i = 0; i < sections(road); i++) {
            Section x = new Section(road, asked, i, slot);
            StringBuilder entries = new StringBuilder();
            for (int[] jam : x.jams) {
                entries.append(jam[1]).append(pad(String.format(Locale.ROOT, "%.1f", x.jamKm10(jam) / 10.0), 50)).append(pad(jam[1] == 3 ? "渋滞" : "混雑", 50));
            }
            if (x.works || x.accident) {
                entries.append(1).append(pad("4", 50)).append(pad(x.accident ? "1" : "5", 50));
            }
            if (entries.length() > 0) {
                items.append(textFacility(road, x.from)).append(textFacility(road, x.to))
                        .append(num(x.jams.length + (x.works || x.accident ? 1 : 0), 5)).append(entries);
                count++;
            }
        }
        String text = pad("060" + (count > 0 ? "00000" : "00200"), 8) + at.format(DateTimeFormatter.ofPattern("HHmm"))
                + num(road, 6) + pad(ROAD_NAMES.get(road), 50) + num(1, 5)
                + asked + pad(asked == 1 ? "上り" : "下り", 50) + num(count, 5) + items;
        return new OtherHosts.Reply(200, "text/plain; charset=UTF-16", text.getBytes(StandardCharsets.UTF_16));
    }

    /** Id (5), map x and y (10 each) and name (50) of the n-th facility of a road, for vicsString. */
    private static String textFacility(int road, int n) {
        int[] xy = facilityAt(road, n);
        return num(road * 100 + n, 5) + num(xy[0], 10) + num(xy[1], 10) + pad(facilityOf(road, n)[0], 50);
    }

    /**
     * Map position (x, y) of the n-th facility of a road: on the road's grid line nearest Tokyo
     * Station, where the n-th crossing line from there meets it.
     */
    static int[] facilityAt(int road, int n) {
        int kind = road / 100, line = road % 100 - 1;
        long nearest = kind == 0 ? (TOKYO_Y - LD_Y) / SPACING : (TOKYO_X - LD_X) / SPACING;
        long k = line + 80 * Math.round((nearest - line) / 80.0);
        long cross = (kind == 0 ? (TOKYO_X - LD_X) / SPACING : (TOKYO_Y - LD_Y) / SPACING) + n;
        int onLine = (int) ((kind == 0 ? LD_Y : LD_X) + k * SPACING + SPACING / 2);
        int across = (int) ((kind == 0 ? LD_X : LD_Y) + cross * SPACING + SPACING / 2);
        return kind == 0 ? new int[] {across, onLine} : new int[] {onLine, across};
    }

    /** Direction names of a road: "up,down", the facilities at its two ends (up runs towards the first). */
    public static String directions(int road) {
        return facilityOf(road, 0)[0] + "," + facilityOf(road, sections(road))[0];
    }

    /** Name and code (see KINDS) of each facility of a road, in order. */
    public static java.util.List<String[]> facilitiesOf(int road) {
        java.util.List<String[]> list = new java.util.ArrayList<>();
        for (int n = 0; n <= sections(road); n++) {
            list.add(facilityOf(road, n));
        }
        return list;
    }

    /** Reading (hiragana) of a facility name, for the search by kana row. */
    public static String yomi(String facility) {
        for (int t = 0; t < TOWNS.length; t++) {
            if (facility.startsWith(TOWNS[t])) {
                return TOWNS_YOMI[t];
            }
        }
        return "";
    }

    /** Facility id (6), name (50) and code (2) of the n-th facility of a road. */
    private static String facility(int road, int n) {
        String[] f = facilityOf(road, n);
        return num(road * 100 + n, 6) + pad(f[0], 50) + pad(f[1], 2);
    }

    /** Number of sections of a road: it has one facility more. */
    static int sections(int road) {
        return 3 + road % 6;
    }

    /** Name and code (1 IC/JCT, 2 SA, 3 PA) of the n-th facility of a road (n = 0 .. sections(road)). */
    private static String[] facilityOf(int road, int n) {
        int h = OtherHosts.mix(road * 7919L + n);
        String[] kind = n == 0 ? KINDS[0] : KINDS[h % KINDS.length];
        return new String[] {TOWNS[(h >>> 8) % TOWNS.length] + kind[0], kind[1]};
    }

    /**
     * The service and parking areas of a road (facilinfocgi.do?road=[&facility=]&direction=, read by
     * SAPAFacilityList): header 8+2+4+6, count 3, then per area its id 6, name 50, direction 1 and
     * 25 flags ('1' where the area offers service i: a service area more than a parking area).
     * With facility= only that area is listed.
     */
    private static OtherHosts.Reply facilities(Map<String, String> q) {
        int road = OtherHosts.intParam(q, "road");
        int direction = OtherHosts.intParam(q, "direction");
        int only = q.containsKey("facility") ? OtherHosts.intParam(q, "facility") : 0;
        if (road <= 0 || road > 9999 || direction < 0 || direction > 1) {
            throw new IllegalArgumentException("road/direction");
        }
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (int n = 0; n <= sections(road); n++) {
            String[] f = facilityOf(road, n);
            int id = road * 100 + n;
            if (f[1].equals("1") || (only != 0 && only != id)) {
                continue;
            }
            StringBuilder flags = new StringBuilder();
            int h = OtherHosts.mix(id * 31L + direction);
            for (int i = 0; i < 25; i++) {
                flags.append((h >>> i) % (f[1].equals("2") ? 2 : 5) == 0 ? '1' : '0');
            }
            list.append(num(id, 6)).append(pad(f[0], 50)).append(direction).append(flags);
            count++;
        }
        String text = pad("0", 8) + pad("1", 2) + LocalDateTime.now(JST).format(DateTimeFormatter.ofPattern("HHmm"))
                + pad(Integer.toString(road), 6) + num(count, 3) + list;
        return new OtherHosts.Reply(200, "text/plain; charset=UTF-16", text.getBytes(StandardCharsets.UTF_16));
    }

    private static OtherHosts.Reply coor(long x, long y) {
        return OtherHosts.Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><coor><x>" + x + "</x><y>" + y + "</y></coor>");
    }

    private static double number(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(q.getOrDefault(name, "").trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name);
        }
    }

    private static String num(int v, int width) {
        return String.format(Locale.ROOT, "%0" + width + "d", v);
    }

    private static String pad(String s, int width) {
        StringBuilder b = new StringBuilder(s.length() > width ? s.substring(0, width) : s);
        while (b.length() < width) {
            b.append(' ');
        }
        return b.toString();
    }

    private static void le2(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
    }

    private static void le(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }
}
