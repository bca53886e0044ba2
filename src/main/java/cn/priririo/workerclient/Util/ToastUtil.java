/*
 * Shows short or long toasts with the application instance as context, so callers need no Activity
 * at hand.
 */
package cn.priririo.workerclient.Util;

import android.widget.Toast;

import cn.priririo.workerclient.Base.BaseApplication;

/**
 * 全局 Toast
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        Toast.makeText(BaseApplication.instance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg) {
        Toast.makeText(BaseApplication.instance(), msg, Toast.LENGTH_LONG).show();
    }
}
