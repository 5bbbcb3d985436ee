/*
 * Time helpers fixed to Tokyo time, with a UTC variant.
 */
package com.qualefen.tap.sdk.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {
    /**
     * S is milliseconds and Z an RFC 822 offset such as +0900.
     */
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss.S Z";

    public static SimpleDateFormat getFormat(){
        // Returns a new formatter on each call, since SimpleDateFormat instances hold mutable
        // state.
        SimpleDateFormat format= new SimpleDateFormat(FORMAT);
        format.setTimeZone(getTimeZone());
        return format;
    }

    public static TimeZone getTimeZone(){
        return DateUtil.getTimeZone("Asia/Tokyo");
    }

    public static TimeZone getTimeZone(String id){
        return TimeZone.getTimeZone(id);
    }

    public static Calendar now(){
        // The zone changes how calendar fields and day arithmetic are read, not the instant:
        // getTimeInMillis() is the current epoch time either way.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(DateUtil.getTimeZone());
        return cal;
    }

    public static Calendar nowAtUTC(){
        Calendar cal = Calendar.getInstance(DateUtil.getTimeZone("UTC"));
        cal.setTimeZone(DateUtil.getTimeZone("UTC"));
        return cal;
    }
}
