/*
 * Stand-in for the app's hosts other than the front end: the evacuation finder's service
 * (legacy.service-one.example/poiApi/kitakuGeo.aspx), the POI layer list
 * (web.service-one.example/layers_id_v2.csv), the sign-in pages (<portal>/loginauth.aspx, login.aspx), the
 * market API (api.market.example/apl/set_app_history) and the updater's version files and packages
 * (updater.example, stg.updater.example), the beacon SDK's collector (beacon.tap.example/sdk4a/beacon), the
 * map site (maps.service-one.example/GeoMap/, which the map checks at its start: a working site answers 200) and
 * the highway simple map's proxy, map and traffic hosts (SimpleMapHosts). handle() answers one exchange by its Host header and
 * path; a path it does not know gets 404. The caller closes the exchange.
 */
package stubserver.hosts;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class OtherHosts {

    /** The hosts handle() serves. */
    public static final String[] HOSTS = {
            "legacy.service-one.example", "web.service-one.example", "lines.portal-two.example", "api.market.example",
            "updater.example", "stg.updater.example", "beacon.tap.example", "maps.service-one.example",
            "highwayproxy.example", "proxy.example", "mapdata.example", "traffic.example"};

    private OtherHosts() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        Reply r = null;
        try {
            if ("POST".equals(ex.getRequestMethod()) && !host.equals("beacon.tap.example")) {
                q.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            if (host.equals("beacon.tap.example")) {
                r = path.equals("/sdk4a/beacon") ? Beacon.answer(ex.getRequestMethod(), q, body) : null;
            } else if (host.equals("highwayproxy.example") || host.equals("proxy.example") || host.equals("mapdata.example")
                    || host.equals("traffic.example")) {
                r = SimpleMapHosts.answer(host, path, q);
            } else if (host.equals("legacy.service-one.example") && path.equals("/poiApi/kitakuGeo.aspx")) {
                r = SafeZone.answer(q);
            } else if (host.equals("maps.service-one.example") && path.startsWith("/GeoMap/")) {
                r = Reply.text("text/html", "<!DOCTYPE html><html><head><title>GeoMap</title></head><body></body></html>");
            } else if (host.equals("web.service-one.example") && path.equals("/layers_id_v2.csv")) {
                r = PoiLayers.answer();
            } else if (path.toLowerCase(Locale.ROOT).matches(".*/(loginauth|login|login_ok2)\\.aspx")) {
                r = host.equals("web.service-one.example") || host.equals("lines.portal-two.example") ? SignIn.answer(path, q) : null;
            } else if (host.equals("api.market.example") && path.equals("/apl/set_app_history")) {
                r = Market.answer(q);
            } else if (host.endsWith("updater.example")) {
                r = Updater.answer(path);
            }
        } catch (IllegalArgumentException e) {
            r = new Reply(400, "text/plain", new byte[0]);
        }
        if (r == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
    }

    /** One reply: status, content type, body and an optional redirect. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(q.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name);
        }
    }

    /** A well-spread non-negative hash. */
    static int mix(long v) {
        long x = v * 0x9E3779B97F4A7C15L;
        x ^= x >>> 31;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 29;
        return (int) (x & 0x7fffffff);
    }
}
