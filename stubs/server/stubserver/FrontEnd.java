/*
 * Stand-in for the app's own front-end service (getservice.aspx?...&REQCMD=n on the front-end,
 * map and VICS hosts). Each REQCMD is answered by a command of the *Commands classes, computed
 * from the request body; a REQCMD none of them knows goes to stubserver.transit.Transit. Wire
 * rules of my_carnavi.http.HttpRequestManager: the reply carries
 * OriginalDataSize (plain length) and, when the request asked ResponseArchive: TRUE, a gzip body
 * with Archived: TRUE and CompressedDataSize; otherwise Archived: FALSE. An unknown REQCMD gets
 * 404, a body that does not parse 400, a command with nothing to say an empty 200.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import stubserver.transit.Transit;

final class FrontEnd implements HttpHandler {

    /** Hosts whose getservice.aspx speaks this protocol (front end, map front end, VICS). */
    static final String[] HOSTS = {
            "api.vendor-alpha.example", "map-frontend.example", "traffic-info.example"};

    /** One REQCMD: the reply body for a request, or null for an empty reply. */
    interface Command {
        byte[] answer(Bin.In body, Map<String, String> query) throws Exception;
    }

    private final Map<Integer, Command> commands = new HashMap<>();

    FrontEnd() {
        AccountCommands.register(commands);
        SearchCommands.register(commands);
        RouteCommands.register(commands);
        MapCommands.register(commands);
        ShopCommands.register(commands);
        HighwayCommands.register(commands);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())
                || !ex.getRequestURI().getPath().toLowerCase().endsWith("/getservice.aspx")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int reqcmd;
        try {
            // the simple-map search spells it ReqCmd
            reqcmd = Integer.parseInt(query.getOrDefault("REQCMD", query.get("ReqCmd")));
        } catch (NumberFormatException e) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        Command command = commands.get(reqcmd);
        byte[] body = readAll(ex.getRequestBody());
        byte[] reply;
        try {
            if (command != null) {
                reply = command.answer(new Bin.In(body), query);
            } else {
                reply = Transit.answer(reqcmd, body); // the transit commands (stubserver.transit)
                if (reply == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            ex.sendResponseHeaders(400, -1);
            return;
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
            return;
        }
        if (reply == null) {
            reply = new byte[0];
        }
        byte[] out = reply;
        boolean archived = "TRUE".equals(ex.getRequestHeaders().getFirst("ResponseArchive")) && reply.length > 0;
        if (archived) {
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(gz)) {
                zip.write(reply);
            }
            out = gz.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("OriginalDataSize", Integer.toString(reply.length));
        ex.getResponseHeaders().set("CompressedDataSize", Integer.toString(out.length));
        ex.getResponseHeaders().set("Archived", archived ? "TRUE" : "FALSE");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream stream = ex.getResponseBody()) {
                stream.write(out);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
