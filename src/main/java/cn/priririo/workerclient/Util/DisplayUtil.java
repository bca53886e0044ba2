/*
 * Installs input filters on EditText fields and formats amounts, star ratings and sp sizes. Each
 * filter method replaces the field's whole filter list with a character filter plus a
 * LengthFilter. Calling two of them on one field therefore keeps only the last.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 显示相关：输入限制、金额与评分的格式、sp 换算
 */
public class DisplayUtil {

    /** 姓名：只能输入汉字，最多 6 个（"2-6位汉字"） */
    public static void onlyChinese(EditText editText) {
        // Returning null accepts the edit unchanged. Otherwise only the characters from U+4E00 to
        // U+9FA5 are inserted, so pasting "中a文" inserts "中文".
        InputFilter chinese = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c >= '\u4e00' && c <= '\u9fa5') {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        };
        // Filters run in array order, so the 6-character limit counts only the characters that
        // were kept. The two-character minimum is not enforced here.
        editText.setFilters(new InputFilter[]{chinese, new InputFilter.LengthFilter(6)});
    }

    /** 不能输入空格、换行、表情等特殊字符，最多 20 个字 */
    public static void noSpecial(EditText editText) {
        noSpecial(editText, 20);
    }

    /** 不能输入空格、换行、表情等特殊字符，最多 maxLength 个字 */
    public static void noSpecial(EditText editText, int maxLength) {
        // Same shape as the Chinese filter: an edit with no special characters returns null and is
        // accepted as typed, and otherwise the special characters are dropped from the insertion.
        InputFilter special = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!isSpecial(c)) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        };
        editText.setFilters(new InputFilter[]{special, new InputFilter.LengthFilter(maxLength)});
    }

    public static void noSpecial6(EditText editText) {
        noSpecial(editText, 6);
    }

    public static void noSpecial8(EditText editText) {
        noSpecial(editText, 8);
    }

    public static void noSpecial20(EditText editText) {
        noSpecial(editText, 20);
    }

    public static void noSpecial30(EditText editText) {
        noSpecial(editText, 30);
    }

    /** 回复内容，最多 200 字 */
    public static void noSpecia200(EditText editText) {
        noSpecial(editText, 200);
    }

    /** 空白、表情（代理对）和其他符号（★☆ 等）算特殊字符；标点不算 */
    private static boolean isSpecial(char c) {
        // Both halves of a surrogate pair are removed, so an emoji disappears entirely. Letters,
        // digits and punctuation such as "，" and "-" are kept.
        return Character.isWhitespace(c) || Character.isSurrogate(c)
                || Character.getType(c) == Character.OTHER_SYMBOL;
    }

    /** 金额：两位小数的普通数字（可再交给 BigDecimal），读不出数字时为 "0.00" */
    public static String NumFormat(String number) {
        try {
            // For example, " 12.345 " gives "12.35" and "1e3" gives "1000.00". Null, empty or
            // non-numeric input is caught and gives "0.00".
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** 评分取到半星：1.x → "1.5" … 4.x → "4.5"；整数与 5 原样（同 BaseActivity.star_Number） */
    public static String star_Number(String number) {
        // Only the first character decides. "3.8" becomes "3.5", "4" stays "4", and "5.0" is
        // returned unchanged. An empty string throws.
        String SubString = number.substring(0, 1);
        if (SubString.contains("1") && !number.equals("1")) {
            number = "1.5";
        } else if (SubString.contains("2") && !number.equals("2")) {
            number = "2.5";
        } else if (SubString.contains("3") && !number.equals("3")) {
            number = "3.5";
        } else if (SubString.contains("4") && !number.equals("4")) {
            number = "4.5";
        }
        return number;
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 15sp at scaledDensity 2.75 gives 41.25 + 0.5, which becomes 41.
        return (int) (spValue * scale + 0.5f);
    }
}
