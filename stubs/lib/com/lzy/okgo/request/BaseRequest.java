// 替身：OkGo 2.x 请求的共同部分（com.lzy.okgo.request，Maven Central 上没有）。
// 经 okhttp3 异步发出（enqueue），所有回调都投递到主线程。
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** 子类给出方法、地址和请求体。 */
    protected abstract Request.Builder builder();

    /** 上传文件时的请求体，用来报告上传进度；不上传文件时为 null。 */
    protected RequestBody uploadBody() {
        return null;
    }

    public void execute(final StringCallback callback) {
        Request.Builder b = builder();
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        if (tag != null) b.tag(tag);
        final RequestBody upload = uploadBody();
        OkGo.client().newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                onMain(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (final IOException e) {
                    onMain(() -> callback.onError(call, response, e));
                    return;
                }
                long size = -1;
                try {
                    if (upload != null) size = upload.contentLength();
                } catch (IOException ignored) {
                }
                final long total = size;
                onMain(() -> {
                    // Progress comes once, after the response, with networkSpeed fixed at 0; OkGo
                    // calls upProgress repeatedly while the body is being sent.
                    if (total > 0) callback.upProgress(total, total, 1f, 0);
                    callback.onSuccess(body, call, response);
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
