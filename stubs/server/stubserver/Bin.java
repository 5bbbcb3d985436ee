/*
 * Stand-in for the front-end server's wire format (shared by every stub command, the transit ones
 * in stubserver.transit too): the app sends big-endian bodies built with ByteBuffer, strings as a
 * 2-byte length plus Shift-JIS bytes (or, in the transit requests, a 4-byte length plus bytes),
 * and reads its replies the same way; transit replies frame Ekispert-format JSON
 * ({"ResultSet":{...}}, UTF-8, the app's platform charset) behind a 4-byte length. In reads a
 * request body; Out builds a reply; obj and arr build the JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Bin {

    public static final Charset SJIS = Charset.forName("Shift_JIS");

    private Bin() {
    }

    /** Reads a request body; reads past the end throw, which the server answers with HTTP 400. */
    public static final class In {
        private final ByteBuffer buf;

        public In(byte[] body) {
            buf = ByteBuffer.wrap(body == null ? new byte[0] : body);
        }

        public int i() {
            return buf.getInt();
        }

        public short s() {
            return buf.getShort();
        }

        public long l() {
            return buf.getLong();
        }

        public byte b() {
            return buf.get();
        }

        /** A 2-byte length followed by that many Shift-JIS bytes. */
        public String str() {
            return bytes(buf.getShort() & 0xFFFF);
        }

        public String bytes(int n) {
            return bytes(n, SJIS);
        }

        /** A 4-byte length followed by that many bytes in the given charset. */
        public String str4(Charset cs) {
            int n = buf.getInt();
            if (n < 0 || n > buf.remaining()) {
                throw new IllegalArgumentException("bad length " + n);
            }
            return bytes(n, cs);
        }

        String bytes(int n, Charset cs) {
            byte[] b = new byte[n];
            buf.get(b);
            return new String(b, cs);
        }

        public void skip(int n) {
            buf.position(buf.position() + n);
        }

        public int left() {
            return buf.remaining();
        }
    }

    /** Builds a reply body. */
    public static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Out b(int v) {
            out.write(v);
            return this;
        }

        public Out s(int v) {
            out.write(v >>> 8);
            out.write(v);
            return this;
        }

        public Out i(int v) {
            s(v >>> 16);
            return s(v);
        }

        public Out l(long v) {
            i((int) (v >>> 32));
            return i((int) v);
        }

        public Out raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** A 2-byte length followed by the Shift-JIS bytes. */
        public Out str(String v) {
            byte[] b = (v == null ? "" : v).getBytes(SJIS);
            s(b.length);
            return raw(b);
        }

        /** A 4-byte length followed by the UTF-8 bytes. */
        public Out str4(String v) {
            byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            return i(b.length).raw(b);
        }

        /** {"ResultSet": resultSet} behind its 4-byte length; a null result set gives length 0. */
        public Out json(JsonObject resultSet) {
            if (resultSet == null) {
                return i(0);
            }
            JsonObject root = new JsonObject();
            root.add("ResultSet", resultSet);
            return str4(root.toString());
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** A JSON object from alternating keys and values (String, Number, Boolean or JsonElement). */
    public static JsonObject obj(Object... kv) {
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

    public static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
