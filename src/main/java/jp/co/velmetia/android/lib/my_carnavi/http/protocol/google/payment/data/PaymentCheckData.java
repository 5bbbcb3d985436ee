/*
 * Carries the result of the payment-availability check together with the product id to buy.
 * PaymentCheckHandler reads it from a message and starts a purchase only when checkUser is true.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.data;

public class PaymentCheckData {
    private boolean checkUser;
    private String paymentType;

    public PaymentCheckData(boolean checkUser, String paymentType) {
        this.checkUser = checkUser;
        this.paymentType = paymentType;
    }

    public boolean isCheckUser() {
        return checkUser;
    }

    public void setCheckUser(boolean checkUser) {
        this.checkUser = checkUser;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
