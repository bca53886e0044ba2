/*
 * Checks whether the app may draw over other apps. When it may not, it asks the user in a
 * two-button dialog whose confirm button opens the system overlay-permission screen for this
 * package. The single instance is created lazily with double-checked locking.
 */
package cn.priririo.workerclient.Util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import cn.priririo.workerclient.Util.ToastDialog;

/**
 * 悬浮窗权限：没有授予时提示用户去开启
 */
public class FloatWindowManager {
    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed object.
     */
    private static volatile FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void applyOrShowFloatWindow(final Context context) {
        // Below Android 6.0 this permission is granted at install time, so nothing is asked, and
        // nothing is asked either when it is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return;
        }
        new ToastDialog(context, "悬浮窗权限", "您的手机没有授予悬浮窗权限，请开启后再试", "暂不开启", "现在去开启",
                new ToastDialog.LeftListener() {
                    @Override
                    public void onClick1(View v) {
                    }
                },
                new ToastDialog.RightListener() {
                    @Override
                    public void onClick2(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).show();
    }
}
