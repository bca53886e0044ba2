// 替身：腾讯云 IM 的 TUIKit（com.tencent.qcloud.tim.uikit，IM 云服务，这里拿不到）。登录交给进程内的 TIMManager。
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    public static void login(String userId, String userSig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }
}
