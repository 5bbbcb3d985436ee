/*
 * Builds the payment-linked login request from two uuids and reads the uuid the server returns.
 * Each request field is a two-byte length followed by Shift_JIS bytes, with the payment login uuid
 * first. The reply is parsed the same way, starting at offset 0.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class PaymentLoginProtocol extends Protocol {

    private String paymentLoginUuid;
    private String loginUuid;

    public PaymentLoginProtocol(String paymentLoginUuid, String loginUuid) {
        this.paymentLoginUuid = paymentLoginUuid;
        this.loginUuid = loginUuid;
        // 결제 연동 로그인 프로토콜
        mProtocol = 701600;
    }

    @Override
    public byte[] getSendData() throws Exception {

        LogUtil.d("PaymentLogin 프로토콜 Test", "paymentLoginUuid : " + paymentLoginUuid);

        byte[] iBytes = paymentLoginUuid.getBytes("SJIS");
        byte[] iBytes2 = loginUuid.getBytes("SJIS");

        // Two length prefixes plus both byte arrays; uuids of 36 and 8 bytes give 4 + 36 + 8 = 48
        // bytes.
        int iSize = 2+2;
        iSize = iSize + iBytes.length + iBytes2.length;

        ByteBuffer byteBuff = ByteBuffer.allocate(iSize);
        byteBuff.putShort((short) iBytes.length); // payment login uuid length
        byteBuff.put(iBytes); // payment login uuid
        byteBuff.putShort((short) iBytes2.length); // login uuid length
        byteBuff.put(iBytes2);
        return byteBuff.array();
    }

    /**
     * Reads one length-prefixed Shift_JIS string from the start of the body. Bytes after it are
     * ignored, and a length larger than the body throws an index exception.
     */
    public String parseBytesData(byte[] byteData) throws UnsupportedEncodingException {

        String uuid = "";

        int ptr = 0;
        short len = 0;

        // Decoded with the default charset only for logging.
        String str = new String(byteData);
        LogUtil.d("로그인 Test","byteData : " + str);

        len = HttpUtil.byteArrayToShort(byteData, ptr);
        LogUtil.d("로그인 Test","byteData uuid. length : " + len);

        ptr += 2;

        uuid = new String(byteData, ptr, len,"SJIS");

        LogUtil.d("로그인 Test","uuid : " + uuid);

        return uuid;
    }
}
