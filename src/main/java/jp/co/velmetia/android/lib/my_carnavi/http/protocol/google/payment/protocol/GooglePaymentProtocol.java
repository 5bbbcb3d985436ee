/*
 * Builds the request that uploads a Google purchase receipt and decodes the server's reply into
 * GooglePaymentResponseData. getSendData writes two length-prefixed Shift_JIS fields: the uuid
 * held in GlobalConfig, then the receipt JSON given to the constructor. parseBytesData walks the
 * reply body with a moving offset, and the stored Context is used there.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data.GooglePaymentResponseData;

public class GooglePaymentProtocol extends Protocol {

    private String receiptJson;

    private Context mContext;
    public GooglePaymentProtocol(String receiptJson,Context mContext) {
        this.receiptJson = receiptJson;
        this.mContext = mContext;
        // 구글 결제 모듈 인증 결과 프로토콜
        mProtocol = 701500;
    }

    @Override
    public byte[] getSendData() throws Exception {
        byte[] iBytes;
        // An empty global uuid is sent as a fixed placeholder text, so the first field is never
        // empty; a null UUID would throw here.
        if (GlobalConfig.UUID.isEmpty()){
            iBytes = "NotData_NoLogin".getBytes("SJIS");
        }else {
            iBytes = GlobalConfig.UUID.getBytes("SJIS");
        }
        // Two bytes for each length prefix plus the uuid bytes, with the receipt bytes added
        // below. For a 3-byte uuid and a 10-byte receipt: 2 + 3 + 2 + 10 = 17 bytes.
        int iSize = 2 + iBytes.length + 2;

        LogUtil.d("inApp 프로토콜 Test", "iBytes.length : " + iBytes.length);

        byte[] strInAppJson = receiptJson.getBytes("SJIS");
        iSize += strInAppJson.length;

        ByteBuffer byteBuff = ByteBuffer.allocate(iSize);
        // ByteBuffer writes shorts big-endian by default, so each prefix goes high byte first;
        // lengths above 32767 would wrap when cast to short.
        byteBuff.putShort((short)iBytes.length);
        byteBuff.put(iBytes);
        byteBuff.putShort((short)receiptJson.length());
        byteBuff.put(strInAppJson);

        return byteBuff.array();
    }

    /**
     * Reads the body in a fixed order: one flag byte, a two-byte period, then expirationDate,
     * errorMessage and uuid, each as a two-byte length followed by that many Shift_JIS bytes. With
     * a 10-byte expiration date the offset runs 0, 1, 3, 5, the date spans bytes 5 to 14, and the
     * next length starts at 15. A body shorter than its lengths claim throws an index exception.
     */
    public GooglePaymentResponseData parseBytesData(byte[] byteData) throws UnsupportedEncodingException {

        int ptr = 0;
        short tempShort = 0;
        int strLen = 0;

        GlobalValue globalValue = new GlobalValue(this.mContext);

//      byteData Is Bodydata
        byte readData = byteData[ptr++];
        // Only 0x01 counts as a matching user; every other byte gives false.
        boolean isUser = readData == 0x01;

        LogUtil.d("프로토콜 Test","userCheckByte : " + readData);
        LogUtil.d("프로토콜 Test","isUser = " + isUser);

        LogUtil.d("프로토콜 Test", "byteData length : " + byteData.length);
        tempShort = HttpUtil.byteArrayToShort(byteData, ptr);
        ptr += 2;

        // Decoded with the platform default charset only for the log line; the fields below use
        // Shift_JIS.
        String str = new String(byteData);

        LogUtil.d("프로토콜 Test","byteData : " + str);
        LogUtil.d("프로토콜 Test","byteData period : " + tempShort);

        short period = tempShort;

        strLen = HttpUtil.byteArrayToShort(byteData, ptr);
        ptr += 2;
        LogUtil.d("프로토콜 Test","byteData expirationDate. length : " + strLen);

        String expirationDate = new String(byteData, ptr, strLen,"SJIS");
        ptr += strLen;

        LogUtil.d("프로토콜 Test","byteData expirationDate : " + expirationDate);

        strLen = HttpUtil.byteArrayToShort(byteData, ptr);
        ptr += 2;

        String errorMessage = new String(byteData, ptr, strLen,"SJIS");

        ptr += strLen;

        LogUtil.d("프로토콜 Test","byteData errorMessage : " + errorMessage);

        strLen = HttpUtil.byteArrayToShort(byteData, ptr);
        ptr += 2;

        // uuid is the last field; any bytes after it are ignored.
        String uuid = new String(byteData, ptr, strLen,"SJIS");

        LogUtil.d("프로토콜 Test","byteData uuid : " + uuid);

        return new GooglePaymentResponseData(isUser, period, expirationDate, errorMessage, uuid);
    }
}
