/*
 * Static helpers that turn route-search values (dates, minutes, distances, fares, counts) into
 * display strings, with every unit or label text supplied by the caller. Numeric output goes
 * through String.format with the Japanese locale. The date helpers either read calendar fields
 * themselves or use SimpleDateFormat patterns, three of which are shared static instances. A
 * comparator at the end sorts evaluation entries by route number.
 */
package jp.co.velmetia.android.lib.my_life.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import kr.co.velvenix.jordan.xml.data.route.Hyouka;

public class RangerNaviStatic {

    /**
     * Both instants are cut to midnight so the comparison looks only at the calendar day. If the
     * days differ, both full dates are shown, e.g. "3月7日 23:10 ~ 3月8日 01:05" with those units. If
     * the days match, the end date is left out: "3月7日 09:00 ~ 10:30".
     */
    public static String GetDate(Date start_date, Date end_date, String monthUnit, String dayUnit, String startMeridiem, String endMeridiem){
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start_date);

        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH) + 1;
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int starMinute = startCal.get(Calendar.MINUTE);
        startCal.set(startYear, startMonth - 1, startDay, 0, 0, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        // The end calendar is cloned from the start one so that both use the same time zone and
        // locale before the days are compared.
        Calendar endCal = (Calendar) startCal.clone();
        endCal.setTime(end_date);
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH) + 1;
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        endCal.set(endYear, endMonth - 1, endDay, 0, 0, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        if (startCal.before(endCal) ||
                startCal.after(endCal)) {
            return String.format(Locale.JAPAN, "%d%s%d%s %02d:%02d%s ~ %d%s%d%s %02d:%02d%s", startMonth, monthUnit, startDay, dayUnit,
                    startHour, starMinute, startMeridiem, endMonth, monthUnit, endDay, dayUnit, endHour, endMinute, endMeridiem);
        }

        return String.format(Locale.JAPAN, "%d%s%d%s %02d:%02d%s ~ %02d:%02d%s", startMonth, monthUnit, startDay, dayUnit,
                startHour, starMinute, startMeridiem, endHour, endMinute, endMeridiem);
    }

    /**
     * Only the hour and minute of each instant reach the output, and the hour is not zero-padded,
     * e.g. "9:05 AM ~ 13:30 PM" for those meridiem strings. The calendar fields set below do not
     * change the result.
     */
    public static String GetDate(Date start_date, Date end_date, String startMeridiem, String endMeridiem){
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start_date);

        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH) + 1;
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int starMinute = startCal.get(Calendar.MINUTE);
        startCal.set(startYear, startMonth, startDay, 0, 0);
        Calendar endCal = (Calendar) startCal.clone();
        endCal.setTime(end_date);
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH) + 1;
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        endCal.set(endYear, endMonth, endDay, 0, 0);

        return String.format(Locale.JAPAN, "%d:%02d %s ~ %d:%02d %s", startHour, starMinute, startMeridiem, endHour, endMinute, endMeridiem);
    }

    /**
     * Formats a count of minutes. Zero or negative gives "-". Above 60 it splits into hours
     * (followed by the meridiem argument) and zero-padded minutes: 125 gives "2" + meridiem + "
     * 05" + minute. Exactly 60 stays in the minutes-only form, "60" + minute.
     */
    public static String GetTime(long value, String meridiem, String minute){
        String litTime;
        if (value <= 0) {
            litTime = "-";
            return String.format(Locale.JAPAN, "%s", litTime);
        }else if (value > 60) {
            litTime = String.format(Locale.JAPAN, "%d%s %02d%s", value / 60, meridiem, value % 60, minute);
        }else {
            litTime = String.format(Locale.JAPAN, "%d%s", value, minute);
        }
        return litTime;
    }

    /**
     * Both fields are zero-padded to two digits, so 7 and 5 give "07:05". Values above 99 are
     * printed in full.
     */
    public static String GetTime(int value, int iMinute){
        return String.format(Locale.JAPAN,"%02d:%02d", value, iMinute);
    }

    public static String GetTime(int value, int iMinute, String minute) {
        return String.format(Locale.JAPAN, "%s%s", GetTime(value, iMinute), minute);
    }

    public static String GetTime(Date date_time, String minute) {
        return String.format(Locale.JAPAN, "%s %s", ROUTE_SECTION_TIME_DISPLAY_FORMAT.format(date_time), minute);
    }

    /**
     * Appends a space and an empty string to the full date-time format, so the result always ends
     * with one trailing space.
     */
    public static String GetTime(long milliseconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return String.format(Locale.JAPAN, "%s %s", ROUTE_SECTION_DATE_PARSER_FORMAT.format(cal.getTime()), "");
    }

    public static String GetDay(Date date_time) {
        return ROUTE_SECTION_DAY_DISPLAY_FORMAT.format(date_time);
    }

    /**
     * Truncates to whole minutes and raises anything below one to 1. For example, 59,999 ms gives
     * 1, 90,000 ms gives 1, and 150,000 ms gives 2.
     */
    static public long GetTimeMinutes(long milliSecond){
        long value = milliSecond / 1000 / 60;
        if (value <= 0){
            value = 1;
        }
        return value;
    }



    /**
     * These formatters are single shared instances that every caller of the methods above and
     * below uses.
     */
    public static final SimpleDateFormat ROUTE_SECTION_TIME_DISPLAY_FORMAT = new SimpleDateFormat("HH:mm", Locale.JAPAN);
    public static final SimpleDateFormat ROUTE_SECTION_DAY_DISPLAY_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
    public static final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);


    public static String GetTimeSection(int start_hour, int start_minute, int end_hour, int end_minute) {
        return String.format(Locale.JAPAN, "%d:%02d ~ %d:%02d", start_hour, start_minute, end_hour, end_minute);
    }

    /**
     * Takes metres. Values up to 1000 are printed as metres, and 1000 itself prints as "1000" +
     * meter. Above that, one decimal of kilometres is truncated rather than rounded: 2350 gives
     * "2.3" + kiloMeter.
     */
    public static String GetDistance(int distance, String kiloMeter, String meter) {
        String litDistance;
        if (distance <= 0) {
            litDistance = "-";
            return String.format(Locale.JAPAN, "%s", litDistance);
        }else if (distance > 1000)
        {
            int point = distance % 1000 / 100;
            litDistance = String.format(Locale.JAPAN, "%d.%d%s", distance / 1000, point, kiloMeter);
        }else {
            litDistance = String.format(Locale.JAPAN, "%d%s", distance, meter);
        }
        return litDistance;
    }

    /**
     * Takes tenths of a kilometre. Above 10 it prints kilometres with one decimal, so 25 gives
     * "2.5" + kiloMeter. From 1 to 10 it prints metres as value × 100, so 5 gives "500" + meter
     * and 10 gives "1000" + meter. Zero or negative gives "-".
     */
    public static String GetDistance_V2(int distance, String kiloMeter, String meter) {
        String litDistance;
        if (distance <= 0) {
            litDistance = "-";
            return String.format(Locale.JAPAN, "%s", litDistance);
        }else if (distance > 10)
        {
            int point = distance % 10;
            litDistance = String.format(Locale.JAPAN, "%d.%d%s", distance / 10, point, kiloMeter);
        }else {
            litDistance = String.format(Locale.JAPAN, "%d%s", distance * 100, meter);
        }
        return litDistance;
    }

    /**
     * Inserts a single thousands comma by splitting at 1000: 1500 gives "1,500" and 1005 gives
     * "1,005". 1000 itself has no comma, and zero or negative prints "0" + yenUnit.
     */
    public static String GetYen(int yen, String yenUnit) {
        String litYen;
        if (yen <= 0) {
            litYen = "0";
            return String.format(Locale.JAPAN, "%s%s", litYen, yenUnit);
        }else if (yen > 1000)
        {
            int point = yen % 1000;
            litYen = String.format(Locale.JAPAN, "%d,%03d%s", yen / 1000, point, yenUnit);
        }else {
            litYen = String.format(Locale.JAPAN, "%d%s", yen, yenUnit);
        }
        return litYen;
    }

    /**
     * A positive fare gets the speed_line prefix in front of the GetYen result. A zero or negative
     * fare returns "0" + yenUnit with no prefix.
     */
    public static String GetYen(int yen, String yenUnit, String speed_line) {
        String litYen;
        if (yen <= 0) {
            litYen = "0";
            return String.format(Locale.JAPAN, "%s%s", litYen, yenUnit);
        } else {
            return String.format(Locale.JAPAN, "%s%s", speed_line, GetYen(yen, yenUnit));
        }
    }

    public static String GetInning(int value, String speed_line, String negative_line) {
        return String.format(Locale.JAPAN, "%s %d%s", speed_line,  value, negative_line);
    }

    /**
     * The argument order places minuteUnit between the hour and the minute, and hourUnit after a
     * space at the end. Month, day, hour and minute are zero-padded, so month 3 prints as "03".
     */
    public static String GetDateFormat(int year, String yearUnit, int month, String monthUnit, int day, String dayUnit, int hour, int minute, String minuteUnit, String hourUnit){
        return String.format(Locale.JAPAN, "%d%s%02d%s%02d%s %02d%s%02d %s", year, yearUnit, month, monthUnit, day, dayUnit, hour, minuteUnit, minute, hourUnit);
    }

    public static String GetDateFormat(int year, String yearUnit, int month, String monthUnit, int day, String dayUnit, String holiday){
        return String.format(Locale.JAPAN, "%d%s%02d%s%02d%s %s", year, yearUnit, month, monthUnit, day, dayUnit,holiday);
    }

    public static String GetDateFormat(int year, String yearUnit, int month, String monthUnit, int day, String dayUnit, int hour, int minute, String minuteUnit){
        return String.format(Locale.JAPAN, "%d%s%02d%s%02d%s %02d%s%02d", year, yearUnit, month, monthUnit, day, dayUnit, hour, minuteUnit, minute);
    }

    public static String GetDateFormat(int year, String yearUnit, int month, String monthUnit, int day, String dayUnit){
        return String.format(Locale.JAPAN, "%d%s%02d%s%02d%s", year, yearUnit, month, monthUnit, day, dayUnit);
    }

    //月表示の時は、MM/DDを表示する、DDは2桁ずつで。yyyy/MM/dd
    public static String GetDateFormatWithoutYear(Date date, String meridiem1, String meridiem2, String suffixString,Boolean Bmeridiem) {
        if (suffixString.contains("出") || suffixString.contains("着")) {
            suffixString = " " + suffixString.charAt(1);
        }

        String Dformat = Bmeridiem ?  "yyyy/MM/dd (E) HH時mm分 "+ suffixString :
                "MM"+meridiem1+"dd"+meridiem2+"(E) HH時mm分 "+ suffixString;
        SimpleDateFormat format = new SimpleDateFormat(Dformat, Locale.JAPANESE);
        return format.format(date);
    }
    /**
     * Follows the same suffix and pattern rules as GetDateFormatWithoutYear. The time fields are
     * replaced by the fixed text 現在時刻.
     */
    public static String GetDateFormatWithoutYearNowTime(Date date, String meridiem1, String meridiem2, String suffixString, Boolean Bmeridiem) {
        if (suffixString.contains("出") || suffixString.contains("着")) {
            suffixString = " " + suffixString.charAt(1);
        }

        String Dformat = Bmeridiem ?  "yyyy/MM/dd (E) 現在時刻 "+ suffixString :
                "MM"+meridiem1+"dd"+meridiem2+"(E) 現在時刻 "+ suffixString;
        SimpleDateFormat format = new SimpleDateFormat(Dformat, Locale.JAPANESE);
        return format.format(date);
    }
    /**
     * Follows the same rules as GetDateFormatWithoutYear but leaves out the time. The temp text
     * follows the weekday directly.
     */
    public static String GetDateFormatWithoutYearTime(Date date, String meridiem1, String meridiem2, String temp, Boolean Bmeridiem) {
        if (temp.contains("出") || temp.contains("着")) {
            temp = " " + temp.charAt(1);
        }

        String Dformat = Bmeridiem ? "yyyy/MM/dd (E) "+ temp :
                "MM"+meridiem1+"dd"+meridiem2+"(E) "+ temp;
        SimpleDateFormat format = new SimpleDateFormat(Dformat, Locale.JAPANESE);
        return format.format(date);
    }

    public static String GetDateFormatWithoutTime(Date date, String meridiem1, String meridiem2,Boolean Bmeridiem) {
        String Dformat = Bmeridiem ? "yyyy/MM/dd (E)" :
                "MM"+meridiem1+"dd"+meridiem2+"(E) ";
        SimpleDateFormat format = new SimpleDateFormat(Dformat, Locale.JAPANESE);
        return format.format(date);
    }

    /**
     * Sorts in ascending route number. Subtraction is enough while route numbers stay within a
     * range whose difference fits in an int.
     */
    public static final Comparator<Hyouka> ComparatorHyouka = new Comparator<Hyouka>() {
        public int compare(Hyouka mA, Hyouka mB) {

            return mA.getRouteNo() - mB.getRouteNo();
        }
    };

}
