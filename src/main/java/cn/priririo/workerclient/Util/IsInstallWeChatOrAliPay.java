/*
 * Reports whether the hard-coded package is installed by asking PackageManager for its info;
 * NameNotFoundException means it is absent.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断是否安装了支付宝
 */
public class IsInstallWeChatOrAliPay {

    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
