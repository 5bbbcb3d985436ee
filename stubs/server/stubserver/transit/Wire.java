/*
 * Stand-in wire helpers for the transit commands of the front end: big-endian request bodies
 * (ints, shorts, strings as a 4-byte length plus bytes) and replies that frame Ekispert-format JSON
 * ({"ResultSet":{...}}) behind a 4-byte length. Request names come in Shift-JIS; the app decodes
 * reply JSON and texts with the platform charset (UTF-8), which is what the replies use.
 */
package stubserver.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Wire {

    static final Charset SJIS = Charset.forName("Shift_JIS");

    private Wire() {
    }

    /** Reads a request body; a read past the end throws BufferUnderflowException (HTTP 400). */
    static final class In {
        private final ByteBuffer buf;

        In(byte[] body) {
            buf = ByteBuffer.wrap(body == null ? new byte[0] : body);
        }

        int i() {
            return buf.getInt();
        }

        short s() {
            return buf.getShort();
        }

        /** A 4-byte length followed by that many bytes in the given charset. */
        String str4(Charset cs) {
            int n = buf.getInt();
            if (n < 0 || n > buf.remaining()) {
                throw new IllegalArgumentException("bad length " + n);
            }
            byte[] b = new byte[n];
            buf.get(b);
            return new String(b, cs);
        }

        int left() {
            return buf.remaining();
        }
    }

    /** Builds a reply body. */
    static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out i(int v) {
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
            return this;
        }

        Out s(int v) {
            out.write(v >>> 8);
            out.write(v);
            return this;
        }

        Out raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** A 4-byte length followed by the UTF-8 bytes. */
        Out str4(String v) {
            byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            return i(b.length).raw(b);
        }

        /** A 2-byte length followed by the Shift-JIS bytes. */
        Out sjis2(String v) {
            byte[] b = (v == null ? "" : v).getBytes(SJIS);
            return s(b.length).raw(b);
        }

        /** {"ResultSet": resultSet} behind its 4-byte length; a null result set gives length 0. */
        Out json(JsonObject resultSet) {
            if (resultSet == null) {
                return i(0);
            }
            JsonObject root = new JsonObject();
            root.add("ResultSet", resultSet);
            return str4(root.toString());
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** A JSON object from alternating keys and values (String, Number, Boolean or JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v == null) {
                continue;
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, String.valueOf(v));
            }
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
