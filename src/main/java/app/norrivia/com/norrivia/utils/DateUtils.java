/*
 * Converts between server Unix-second strings, "yyyy-MM-dd" day strings and Date objects. Each
 * call builds a new SimpleDateFormat in the device's default time zone and locale. The day-string
 * helpers share parseDay, and getTodayS, getToday and getWeek return a fallback value instead of
 * throwing on text they cannot read.
 */
package app.norrivia.com.norrivia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务器的时间戳是Unix秒（字符串）
 */
public class DateUtils {

    private static final String WEEK = "日一二三四五六";

    /**
     * Unix秒 → "yyyy-MM-dd HH:mm"
     */
    public static String times(String time) {
        // Seconds are multiplied by 1000 to get milliseconds, e.g. "60" becomes 60000 ms after the
        // epoch; a non-numeric string throws NumberFormatException.
        return format(new Date(Long.parseLong(time) * 1000L), "yyyy-MM-dd HH:mm");
    }

    /**
     * Unix秒 → "yyyy-MM-dd"
     */
    public static String timeS(String time) {
        return format(new Date(Long.parseLong(time) * 1000L), "yyyy-MM-dd");
    }

    /**
     * Unix秒 → "HH:mm"
     */
    public static String timeT(String time) {
        return format(new Date(Long.parseLong(time) * 1000L), "HH:mm");
    }

    /**
     * "y-M-d"开头的文字 → "yyyy-MM-dd"，如"2016-3-5"得"2016-03-05"；读不出日期时原样返回
     */
    public static String getTodayS(String time) {
        try {
            return format(parseDay(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * "yyyy-MM-dd" → Date
     */
    public static Date parse(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(time);
    }

    /**
     * Date → "yyyy-MM-dd"
     */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * a不早于b时为true（相同也算）
     */
    public static boolean compareDate(Date a, Date b) {
        return !a.before(b);
    }

    /**
     * "H:m" → 这个时刻的Date（日期为1970-01-01，只用于比较时刻）
     */
    public static Date ConverToDate(String time) throws ParseException {
        return new SimpleDateFormat("H:m").parse(time);
    }

    /**
     * "yyyy-MM-dd" → "M月d日"；读不出日期时原样返回
     */
    public static String getToday(String day) {
        try {
            return format(parseDay(day), "M月d日");
        } catch (ParseException e) {
            return day;
        }
    }

    /**
     * "yyyy-MM-dd" → 星期几的一个字（日一二三四五六）；读不出日期时为""
     */
    public static String getWeek(String day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDay(day));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK;
            // "2016-03-05" is a Saturday, giving 7 and so 六.
            return String.valueOf(WEEK.charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        } catch (ParseException e) {
            return "";
        }
    }

    private static Date parseDay(String day) throws ParseException {
        // The single-letter month and day accept both "2016-3-5" and "2016-03-05"; text after the
        // day is ignored, since parse stops at the first character it cannot use.
        return new SimpleDateFormat("yyyy-M-d").parse(day);
    }
}
