// 替身：OkGo 2.x（com.lzy.okgo，Maven Central 上没有）。只有本应用调用的成员，经 okhttp3 做真实的 HTTP 请求。
// 应用写成 OkGo.<String>get(url)：对非泛型方法给出的类型实参按 Java 规则被忽略。
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
