/*
 * Converts server times, days and months into display strings and millisecond timestamps. Every
 * public method goes through parse(), which builds a Calendar in the default time zone; missing
 * parts become day 1 and 00:00:00. Each method then formats the Calendar with format(), sometimes
 * after adjusting fields. Input of ten or more digits is read as a millisecond timestamp.
 * Unreadable text, or null, throws IllegalArgumentException.
 */
package cn.priririo.workerclient.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期的换算。服务器的时间为 "yyyy-MM-dd HH:mm:ss"（也认毫秒时间戳），月份为 "yyyy-MM"，日期为 "yyyy-MM-dd"；
 * 输入只要以 "yyyy-MM" 开头即可（月份、日期、时间都认）。读不出日期时抛 IllegalArgumentException。
 */
public class DateFormatUtil {
    /**
     * find() anchors only at the start, so trailing text such as fractional seconds is ignored.
     * One-digit months, days and hours are accepted. The date and time may be separated by a space
     * or 'T', and seconds are optional.
     */
    private static final Pattern DATE = Pattern.compile(
            "^(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    /** 今天，"yyyy-MM-dd" */
    public static String taDay() {
        return format(Calendar.getInstance(), "yyyy-MM-dd");
    }

    /** 前一天，"yyyy-MM-dd" */
    public static String dateMinusDATE(String day) {
        Calendar c = parse(day);
        // Calendar.add rolls across month and year boundaries, so the first of a month gives the
        // last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c, "yyyy-MM-dd");
    }

    /** 时间所在的日期，"yyyy-MM-dd" */
    public static String dateMinusMonth2(String time) {
        return format(parse(time), "yyyy-MM-dd");
    }

    /** 那一天 0 点的时间戳（毫秒） */
    public static long dateToStamp(String day) {
        Calendar c = parse(day);
        // The time is reset for date-time input. Milliseconds are already 0 because parse()
        // cleared the Calendar.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /** 时、分，"HH:mm" */
    public static String dateHouseMinus(String time) {
        return format(parse(time), "HH:mm");
    }

    /** 月、日，"MM-dd" */
    public static String dateMonthDay(String time) {
        return format(parse(time), "MM-dd");
    }

    /** 上一个月，"yyyy-MM"（可再作为查询的月份） */
    public static String dateMinusMonth(String month) {
        Calendar c = parse(month);
        // Only the year and month matter here, so the day is fixed to 1 before stepping back one
        // month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return format(c, "yyyy-MM");
    }

    /** 所在的月份，"yyyy-MM"（时间、日期、月份都可比较） */
    public static String dateMinusMonth3(String time) {
        return format(parse(time), "yyyy-MM");
    }

    /** 所在的月份，"yyyy-MM"（与要查看的月份比较） */
    public static String getYear(String time) {
        return format(parse(time), "yyyy-MM");
    }

    /** 月份第一天 0 点的时间戳（毫秒） */
    public static long dateToStampHouse(String month) {
        Calendar c = parse(month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    static Calendar parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("没有日期");
        }
        text = text.trim();
        Calendar c = Calendar.getInstance();
        // Without clear(), fields that are never set, such as milliseconds, would keep the current
        // time's values.
        c.clear();
        // Any all-digit string of ten or more characters is treated as milliseconds since the
        // epoch. A 13-digit stamp is used as is.
        if (text.matches("\\d{10,}")) {
            c.setTimeInMillis(Long.parseLong(text));
            return c;
        }
        Matcher m = DATE.matcher(text);
        if (!m.find()) {
            throw new IllegalArgumentException("读不出日期：" + text);
        }
        // The month is reduced by 1 because Calendar months start at 0. The default lenient
        // Calendar rolls over values such as month 13 into the next year instead of failing.
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                m.group(3) == null ? 1 : Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return c;
    }

    static String format(Calendar c, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(c.getTimeInMillis()));
    }
}
