// 替身：腾讯云 IM SDK 的 TIMCallBack（com.tencent.imsdk，IM 云服务，这里拿不到）。
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
