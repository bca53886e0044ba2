/*
 * Orders strings so those starting with an ASCII letter in either case come first, and all others,
 * such as "#" or digits, come after. Within each group it compares case-insensitively.
 */
package cn.priririo.workerclient.Util;

import java.util.Comparator;

/**
 * 按拼音排序联系人：字母开头的按字母顺序在前，其它（#）在后
 */
public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean l1 = isLetter(o1), l2 = isLetter(o2);
        if (l1 != l2) {
            return l1 ? -1 : 1;
        }
        // For example, "b" against "A" compares "b" with "a", so "A" comes first. "#" against "z"
        // puts "z" first.
        return o1.toLowerCase().compareTo(o2.toLowerCase());
    }

    private static boolean isLetter(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        char c = Character.toUpperCase(s.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
