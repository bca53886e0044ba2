// 替身：极光推送 JPushInterface（cn.jpush.android.api，推送云服务，这里拿不到）。设置/删除别名：空操作。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * Empty body in this stub, as is deleteAlias below, unlike JPush, which registers the alias
     * with its push service.
     */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
