/*
 * Replaces each character of the trimmed input with its first lowercase, toneless pinyin reading.
 * Characters pinyin4j has no reading for stay as they are, e.g. "张三A" gives "zhangsanA".
 */
package cn.priririo.workerclient.Util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），其它字符原样保留
 */
public class PinyinUtil {

    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder output = new StringBuilder();
        if (inputString == null) {
            return "";
        }
        // Only the ends are trimmed; inner spaces pass through unchanged.
        for (char c : inputString.trim().toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null result (no reading, or the caught exception) or an empty one keeps the
            // character; for characters with several readings, the first is used.
            if (py != null && py.length > 0) {
                output.append(py[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
