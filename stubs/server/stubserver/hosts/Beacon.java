/*
 * Stand-in for the access-log beacon SDK's collector (POST /sdk4a/beacon?ktr_site=.., sent by
 * com.qualefen.tap.sdk.android.util.BeaconUtil with a JSON array of beacons, one per queued row):
 * 200 with an empty body when the site is 6 letters/digits and every beacon carries that
 * ktr_site and a non-empty ktr_uid, 400 otherwise. BeaconUtil only reads the status.
 */
package stubserver.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Beacon {

    private Beacon() {
    }

    static OtherHosts.Reply answer(String method, Map<String, String> q, byte[] body) {
        String site = q.get("ktr_site");
        if (!"POST".equals(method) || site == null || !site.matches("[A-Za-z0-9]{6}")) {
            return bad();
        }
        JsonArray beacons;
        try {
            JsonElement root = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!root.isJsonArray()) {
                return bad();
            }
            beacons = root.getAsJsonArray();
        } catch (JsonParseException e) {
            return bad();
        }
        for (JsonElement e : beacons) {
            if (!e.isJsonObject() || !site.equals(text(e.getAsJsonObject(), "ktr_site"))
                    || text(e.getAsJsonObject(), "ktr_uid").isEmpty()) {
                return bad();
            }
        }
        return new OtherHosts.Reply(200, "text/plain", new byte[0]);
    }

    private static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : "";
    }

    private static OtherHosts.Reply bad() {
        return new OtherHosts.Reply(400, "text/plain", new byte[0]);
    }
}
