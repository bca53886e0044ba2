/*
 * Removes every character except ASCII letters and digits, so "a-b 1" becomes "ab1". Chinese
 * characters are removed as well.
 */
package cn.priririo.workerclient.Util;

/**
 * 过滤掉数字和字母以外的字符
 */
public class FilterUtil {

    public static String stringFilter(String str) {
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }
}
