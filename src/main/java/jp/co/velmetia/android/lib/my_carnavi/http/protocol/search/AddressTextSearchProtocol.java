/*
 * Encodes a free-text address search as a two-byte Shift_JIS byte length followed by those bytes.
 * setData must be called first, since a null inputText throws in getSendData.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 *
 *住所文字検索リクエストプロトコルクラス
 */
public class AddressTextSearchProtocol extends SearchProtocol {

    private String inputText;

    public AddressTextSearchProtocol() {
        mProtocol = PROTOCOL_SEARCH_ADDRESS_MATCH_TEXT;
    }

    public void setData(String inputText) {
        this.inputText = inputText;
    }

    @Override
    public byte[] getSendData() throws Exception {
        short count = 0;

        // 住所名称文字列
        short stringLen = (short) inputText.getBytes("SJIS").length;
        // For example, two double-byte characters give a stringLen of 4 and a 6-byte payload.
        count += 2;
        count += stringLen;

        ByteBuffer buffer = ByteBuffer.allocate(count);
        buffer.putShort(stringLen);
        buffer.put(inputText.getBytes("SJIS"));

        return buffer.array();
    }
}
