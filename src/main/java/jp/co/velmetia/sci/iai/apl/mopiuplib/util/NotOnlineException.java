/*
 * InstallUtils throws this checked exception when the device is offline, and wraps any exception
 * from a download in it as the cause. Every constructor passes its arguments straight to
 * Exception.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

public class NotOnlineException extends Exception {

    private static final long serialVersionUID = 3754872416951601521L;

    /**
     * コンストラクタ
     */
    public NotOnlineException() {
        super();
    }

    /**
     * コンストラクタ
     */
    public NotOnlineException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * コンストラクタ
     */
    public NotOnlineException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * コンストラクタ
     */
    public NotOnlineException(Throwable throwable) {
        super(throwable);
    }
    
}
