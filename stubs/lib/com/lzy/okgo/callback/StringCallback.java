// 替身：OkGo 2.x 的 StringCallback（com.lzy.okgo.callback，Maven Central 上没有）。
// 应用覆写的三个方法；都在主线程被调用（见 request.BaseRequest）。
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** 服务器有应答（不论状态码）：body 为应答正文。 */
    public abstract void onSuccess(String body, Call call, Response response);

    /** 请求失败（网络错误时 response 为 null）。 */
    public void onError(Call call, Response response, Exception e) {
    }

    /** 上传进度：上传完成时以全部大小调用一次。 */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
