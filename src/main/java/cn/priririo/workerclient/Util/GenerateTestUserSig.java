/*
 * Builds an IM UserSig on the device. It signs fixed "key:value" lines with HMAC-SHA256, wraps the
 * parameters and signature in JSON, and encodes the JSON as URL-safe Base64. Any exception is
 * printed and "" is returned.
 */
package cn.priririo.workerclient.Util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 在本地生成 IM 登录凭证 UserSig（HMAC-SHA256），仅用于调试
 */
public class GenerateTestUserSig {

    public static final int SDKAPPID = 1400000000;
    /**
     * Lifetime in seconds: 604800 = 7 × 24 × 3600, which is seven days.
     */
    private static final int EXPIRETIME = 604800;
    private static final String SECRETKEY = "workerclient-im-test-secret";

    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        // The signed text includes the line order, the field names and each trailing newline, and
        // time is in seconds. Changing any of these changes the signature.
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + time + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes("UTF-8"), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            // The JSON carries the same userId, app id, expiry and time that were signed, plus the
            // Base64 signature.
            String json = "{\"TLS.ver\":\"2.0\",\"TLS.identifier\":\"" + userId + "\",\"TLS.sdkappid\":" + SDKAPPID
                    + ",\"TLS.expire\":" + EXPIRETIME + ",\"TLS.time\":" + time + ",\"TLS.sig\":\"" + sig + "\"}";
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP removes line breaks.
            // Padding is kept.
            return Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
