/*
 * Fetches UI strings and the dev_mode setting from a ResourceBundle named after the package of
 * QualefenUpdater plus ".resources", resolved for the default locale. The constants are the keys
 * expected in that bundle.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import java.util.ResourceBundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.QualefenUpdater;

public class MessageUtils {
    
    //
    // キー
    //
    public static final String BTN_POSITIVE = "btn_positive";
    public static final String BTN_NEUTRAL = "btn_neutral";
    public static final String BTN_NEGATIVE = "btn_negative";
    public static final String LBL_CONFIRM_UPDATE = "lbl_confirm_update";
    public static final String MSG_CONFIRM_UPDATE = "msg_confirm_update";
    public static final String MSG_CONFIRM_UPDATE_WITH_ANDROIDMARKETAPP = "msg_confirm_update_with_androidmarketapp";
    public static final String MSG_DOWNLOAD_PROGRESS = "msg_download_progress";
    public static final String MSG_INITIALIZE_PROGRESS = "msg_initialize_progress";
    public static final String ERR_NETWORK_ERROR = "err_network_error";
    public static final String ERR_UNLESS_UPDATE = "err_unless_update";
    public static final String ERR_DOWNLOAD_ERROR = "err_download_error";
    public static final String MSG_NOTIFY_GUIDE = "msg_notify_guide";
    public static final String MSG_NOTIFY_NEWER = "msg_notify_newer";

    /**
     * A missing key makes ResourceBundle throw MissingResourceException.
     */
    public static String getMessage(String key) {
        return getResourceBundle().getString(key);
    }
    
    /**
     * The stored text is used as a String.format pattern, so arguments fill %-specifiers in order,
     * and a literal % must be written as %%.
     */
    public static String getMessage(String key, Object... args) {
        return String.format(getMessage(key), args);
    }

    private static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(QualefenUpdater.class.getPackage().getName() + ".resources");
    }
    
}
