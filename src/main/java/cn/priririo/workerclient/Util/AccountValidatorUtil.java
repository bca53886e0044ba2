/*
 * Validates mobile numbers and 18-character ID card numbers. Both checks return false for null.
 */
package cn.priririo.workerclient.Util;

import java.util.regex.Pattern;

/**
 * 账号相关格式校验
 */
public class AccountValidatorUtil {

    //手机号：1 开头的 11 位数字
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * One weight for each of the first 17 digits. ID_CHECK is indexed by the weighted sum mod 11,
     * so remainder 0 maps to '1' and remainder 2 maps to 'X'.
     */
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * 18 位身份证号：出生日期与末位校验码都要正确
     */
    public static boolean isIDCard(String idCard) {
        // Years 1900–2099, months 01–12 and days 01–31 are enforced, but not per month. A day 31
        // passes in any month.
        if (idCard == null || !Pattern.matches("^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$", idCard)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // A lowercase 'x' is accepted because the last character is upper-cased before comparison.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }
}
