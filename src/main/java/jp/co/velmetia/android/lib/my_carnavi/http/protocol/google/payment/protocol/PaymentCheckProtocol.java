/*
 * Builds the request that asks the server whether the user may pay, and reads the one-byte answer.
 * The request body is the uuid as a two-byte length followed by its Shift_JIS bytes, and
 * parseBytesData looks only at the first byte of the reply.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class PaymentCheckProtocol extends Protocol {

    private String uuid;

    public PaymentCheckProtocol(String uuid) {
        this.uuid = uuid;
        // 결제 가능 여부 확인 프로토콜
        mProtocol = 701400;
    }

    @Override
    public byte[] getSendData() throws Exception {

        LogUtil.d("PaymentCheck Test", "uuid : " + uuid);

        byte[] iBytes = uuid.getBytes("SJIS");

        int iSize = 2;
        iSize += iBytes.length;

        ByteBuffer byteBuff = ByteBuffer.allocate(iSize);
        // For uuid "abc" the body is 00 03 61 62 63, five bytes in all.
        byteBuff.putShort((short) iBytes.length); // uuid data length
        byteBuff.put(iBytes); // uuid data
        return byteBuff.array();
    }

    /**
     * Returns true only when the first byte is 0x01; 0x02, any other value, an empty array or any
     * exception all yield false, so a failed parse gives the same answer as a refusal.
     */
    public boolean parseBytesData(byte[] byteData) {
        boolean isUusResult = false;

        try {

            // 이중 과금 체크용 isUser
            byte yesNo = byteData[0];

            if (yesNo == 0x01){
                isUusResult = true;
            }else if(yesNo == 0x02){
                LogUtil.d("userCheckByte Test","userCheckByte2 : " + yesNo);
            }
            LogUtil.d("userCheckByte Test","userCheckByte : " + yesNo);

        }catch (Exception e){

            LogUtil.e("parseBytesData", "에러"+e);
        }
        return isUusResult;
    }
}
