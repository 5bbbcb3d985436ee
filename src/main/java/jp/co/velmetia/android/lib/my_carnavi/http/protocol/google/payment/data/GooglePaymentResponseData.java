/*
 * Holds the fields decoded from the server's reply to an uploaded purchase receipt.
 * GooglePaymentProtocol.parseBytesData fills every field through the constructor, in the order
 * they appear in the reply, and the setters allow later edits.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data;

public class GooglePaymentResponseData {

    /**
     * Parsing turns only a 0x01 byte into true, so 0x02 and any other byte value both read as
     * false.
     */
    private boolean isUser;      // 유저 데이터 일치 유무(1:일치,2:불일치)
    /**
     * Read as a two-byte value straight after the user flag byte.
     */
    private short period;        // 결제기간
    private String expirationDate;  // 만기일
    private String errorMessage;    // 에러 메시지
    private String uuid;            // 유저 식별 ID

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public short getPeriod() {
        return period;
    }

    public void setPeriod(short period) {
        this.period = period;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Arguments follow the order in which the fields appear in the reply body, flag first and uuid
     * last.
     */
    public GooglePaymentResponseData(boolean isUser, short period, String expirationDate, String errorMessage, String uuid) {
        this.isUser = isUser;
        this.period = period;
        this.expirationDate = expirationDate;
        this.errorMessage = errorMessage;
        this.uuid = uuid;
    }


}
