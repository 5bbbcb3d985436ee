/*
 * Stand-in for the front-end server's wire format (shared by every stub command): the app sends
 * big-endian bodies built with ByteBuffer, strings as a 2-byte length plus Shift-JIS bytes, and
 * reads its replies the same way. In reads a request body; Out builds a reply.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

final class Bin {

    static final Charset SJIS = Charset.forName("Shift_JIS");

    private Bin() {
    }

    /** Reads a request body; reads past the end throw, which the server answers with HTTP 400. */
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

        long l() {
            return buf.getLong();
        }

        byte b() {
            return buf.get();
        }

        /** A 2-byte length followed by that many Shift-JIS bytes. */
        String str() {
            return bytes(buf.getShort() & 0xFFFF);
        }

        String bytes(int n) {
            byte[] b = new byte[n];
            buf.get(b);
            return new String(b, SJIS);
        }

        void skip(int n) {
            buf.position(buf.position() + n);
        }

        int left() {
            return buf.remaining();
        }
    }

    /** Builds a reply body. */
    static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out b(int v) {
            out.write(v);
            return this;
        }

        Out s(int v) {
            out.write(v >>> 8);
            out.write(v);
            return this;
        }

        Out i(int v) {
            s(v >>> 16);
            return s(v);
        }

        Out l(long v) {
            i((int) (v >>> 32));
            return i((int) v);
        }

        Out raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** A 2-byte length followed by the Shift-JIS bytes. */
        Out str(String v) {
            byte[] b = (v == null ? "" : v).getBytes(SJIS);
            s(b.length);
            return raw(b);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
