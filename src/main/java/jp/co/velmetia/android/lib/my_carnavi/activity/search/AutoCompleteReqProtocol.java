/*
 * Encodes an autocomplete keyword as a request body made of a two-byte length followed by the
 * keyword's SJIS bytes.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class AutoCompleteReqProtocol extends Protocol {
    String keyword;

    public AutoCompleteReqProtocol(int protocol, String keyword){
        this.mProtocol = protocol;
        this.keyword = keyword;
    }

    @Override
    public byte[] getSendData() throws Exception {
        // A null or empty keyword yields two zero bytes; because ByteBuffer is big-endian by
        // default, a 4-byte keyword begins 0x00 0x04.
        ByteBuffer bb = ByteBuffer.allocate((keyword == null ? 0 : keyword.getBytes("SJIS").length)+2);

        bb.putShort((short) (keyword == null ? 0 : keyword.getBytes("SJIS").length));
        if (keyword != null && keyword.length() > 0){
            bb.put(keyword.getBytes("SJIS"));
        }

        return bb.array();
    }
}
