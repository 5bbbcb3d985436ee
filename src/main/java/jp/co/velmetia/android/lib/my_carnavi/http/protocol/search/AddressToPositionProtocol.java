/*
 * Encodes the request that turns an address string into coordinates. Unlike the other search
 * requests here, getSendData allows an unset address. A caller gets null instead of a payload when
 * setData was never called or was given null.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/**
 * 住所から緯度経度変換API<br>
 * 住所から緯度経度を取得するリクエストプロトコルクラス
 * 
 */
public class AddressToPositionProtocol extends SearchProtocol {

    /**
     * 住所名
     */
    private String addres = null;

    /**
     * コンストラクタ
     */
    public AddressToPositionProtocol() {
        mProtocol = PROTOCOL_ADDRESS_TO_POSITION;
    }

    public void setData(String addres) {
        this.addres = addres;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol#getSendData
     * ()
     */
    @Override
    public byte[] getSendData() throws Exception {

        short count = 0;
        short addresLen = 0;
        ByteBuffer buffer = null;
        byte[] ret = null;

        // 住所の文字数の取得
        if (addres != null) {
            // The length prefix counts Shift_JIS bytes. An empty address gives a two-byte payload
            // holding only a zero length.
            addresLen = (short) addres.getBytes("SJIS").length;

            // 住所には文字列以外必要ないので以下のようにする
            count += 2; // addresLen
            count += addresLen; // String

            // データ格納
            buffer = ByteBuffer.allocate(count);
            buffer.putShort(addresLen);
            buffer.put(addres.getBytes("SJIS"));

            ret = buffer.array();
        }
        // ret is still null here when no address was set.
        return ret;
    }
}
