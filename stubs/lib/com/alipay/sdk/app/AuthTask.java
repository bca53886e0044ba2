// 替身：支付宝 SDK 的 AuthTask（com.alipay.sdk.app，支付宝授权登录是这里拿不到的服务）。
// 默认像用户取消：resultStatus "6001"、result 为空串（没有授权码）。测试可先调 setNextAuthCode(code)
// （只用一次），这时返回 "9000" 和 result = success=true&result_code=200&auth_code=<code>&user_id=<code>。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTask {
    private static final AtomicReference<String> NEXT_AUTH_CODE = new AtomicReference<>();

    public AuthTask(Activity activity) {
    }

    /** 下一次 authV2 授权成功并给出此授权码。调用方按 & 和 = 拆 result，所以授权码不能为空、不能含 & 或 =。 */
    public static void setNextAuthCode(String code) {
        if (code == null || code.isEmpty() || code.contains("&") || code.contains("=")) {
            throw new IllegalArgumentException("auth code must be non-empty and contain no '&' or '=': " + code);
        }
        NEXT_AUTH_CODE.set(code);
    }

    /**
     * Ignores authInfo and showLoading and opens no Alipay client or page, unlike the Alipay SDK,
     * which blocks while the user authorizes there.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String code = NEXT_AUTH_CODE.getAndSet(null);
        Map<String, String> result = new HashMap<>();
        if (code == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&result_code=200&auth_code=" + code + "&user_id=" + code);
            result.put("memo", "");
        }
        return result;
    }
}
