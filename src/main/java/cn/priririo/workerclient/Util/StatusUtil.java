/*
 * Maps four-digit order status codes to an order-list name and a progress-record name through one
 * lookup table. It also turns a list filter index into the two-digit group prefix those codes
 * start with. Several codes can share a name, such as the abnormal variants.
 */
package cn.priririo.workerclient.Util;

/**
 * 劳务订单的状态码与名称（一张表，后端替身也按它改订单的状态）。
 * 状态码前两位是订单列表筛选的大类："01" 待接单 … "08" 异常单（筛选的 "0".."7" 对应 "01".."08"）。
 * 订单的进度记录（订单备注 noteContent）也用这些码，名称为 getRateStatusName。
 */
public class StatusUtil {

    public static final String WAIT = "0101";        // 待接单
    public static final String ACCEPTED = "0201";    // 已接单
    public static final String WORKING = "0301";     // 服务中（已开工）
    public static final String PAUSED = "0302";      // 服务暂停
    public static final String CLOSED = "0401";      // 订单关闭
    public static final String TO_PAY = "0501";      // 待付款（已完工）
    public static final String TO_COMMENT = "0601";  // 待评价（已付款）
    public static final String USER_COMMENTED = "0602"; // 待评价（顾客已评价）
    public static final String COMMENTED = "0701";   // 已评价
    public static final String ABNORMAL = "0801";    // 异常单

    /** 码，订单状态名，进度记录名 */
    private static final String[][] TABLE = {
            {WAIT, "待接单", "顾客已下单"},
            {ACCEPTED, "已接单", "师傅已接单"},
            {WORKING, "进行中", "师傅已开工"},
            {PAUSED, "已暂停", "服务已暂停"},
            {"0303", "进行中", "服务已继续"},
            {CLOSED, "订单关闭", "订单已关闭"},
            {TO_PAY, "待付款", "师傅已完工"},
            {TO_COMMENT, "待评价", "顾客已付款"},
            {USER_COMMENTED, "待评价", "顾客已评价"},
            {COMMENTED, "已评价", "师傅已评价"},
            {ABNORMAL, "异常单", "订单异常"},
            {"0802", "异常单", "订单异常"},
            {"0803", "异常单", "订单异常"},
            {"0804", "异常单", "订单异常"},
    };

    /** 订单列表筛选的状态 "0".."7" 对应的状态码前两位，"" 为全部 */
    public static String groupOf(String filter) {
        // Null or empty means no filter and returns an empty prefix.
        if (filter == null || filter.isEmpty()) return "";
        // E.g. "3" becomes 4, then "04"; non-numeric text throws NumberFormatException.
        return "0" + (Integer.parseInt(filter) + 1);
    }

    public static String getOrderStatusName(String code) {
        // A linear scan; an unknown or null code gives an empty name.
        for (String[] row : TABLE) if (row[0].equals(code)) return row[1];
        return "";
    }

    public static String getRateStatusName(String code) {
        for (String[] row : TABLE) if (row[0].equals(code)) return row[2];
        // Unlike getOrderStatusName, an unknown code comes back unchanged, and null comes back as
        // an empty string.
        return code == null ? "" : code;
    }
}
