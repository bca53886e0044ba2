/*
 * Keeps the vendor push token in a lazily created singleton. A static flag records whether the
 * last setPushTokenToTIM() call found a token. Callers set the token first, then call
 * setPushTokenToTIM(), and read the result through getIsSet().
 */
package cn.priririo.workerclient.Receiver;

import android.text.TextUtils;
import android.util.Log;

/**
 * 厂商离线推送 token 的管理：拿到 token 后上报给 IM
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private static boolean isSet = false;
    private String mThirdPushToken;

    /**
     * The holder class is initialised on the first getInstance() call. JVM class initialisation
     * then gives exactly one instance, even across threads.
     */
    private static class ThirdPushTokenHolder {
        private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    }

    public static ThirdPushTokenMgr getInstance() {
        return ThirdPushTokenHolder.instance;
    }

    public static boolean getIsSet() {
        return isSet;
    }

    public void setThirdPushToken(String token) {
        this.mThirdPushToken = token;
    }

    /**
     * Only the flag is updated here. A null or empty token sets it to false, and any other value
     * sets it to true.
     */
    public void setPushTokenToTIM() {
        if (TextUtils.isEmpty(mThirdPushToken)) {
            Log.i(TAG, "setPushTokenToTIM third token is empty");
            isSet = false;
            return;
        }
        isSet = true;
    }
}
