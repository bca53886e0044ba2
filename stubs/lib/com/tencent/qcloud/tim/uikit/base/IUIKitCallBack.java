// 替身：TUIKit 的 IUIKitCallBack（com.tencent.qcloud.tim.uikit.base，IM 云服务，这里拿不到）。
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
