/*
 * Reformats a time string to "yyyy-MM-dd" through DateFormatUtil; when an IllegalArgumentException
 * is thrown, it returns the input, or "" for null.
 */
package cn.priririo.workerclient.Util;

/**
 * 列表里显示的时间
 */
public class TimeUtil {

    /** 发布时间（"yyyy-MM-dd HH:mm:ss" 或毫秒时间戳）显示为 "yyyy-MM-dd"；读不出时原样返回 */
    public static String getTime(String time) {
        try {
            return DateFormatUtil.format(DateFormatUtil.parse(time), "yyyy-MM-dd");
        } catch (IllegalArgumentException e) {
            return time == null ? "" : time;
        }
    }
}
