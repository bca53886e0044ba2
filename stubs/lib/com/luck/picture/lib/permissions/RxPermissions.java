// 替身：PictureSelector 的 RxPermissions（com.luck.picture.lib.permissions，这里拿不到）。
// 不弹系统对话框：request 只查这些权限是否都已授予（ContextCompat.checkSelfPermission）。
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** 订阅时给出一个值：全部已授予才为 true。 */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        });
    }
}
