// 替身：Acp 权限库（com.mylhyl.acp，这里拿不到）。不弹系统对话框：
// 按应用已有的权限回答，全部已授予 → onGranted，否则 onDenied(未授予的权限)。当场回调。
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> denied = new ArrayList<>();
        for (String p : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
