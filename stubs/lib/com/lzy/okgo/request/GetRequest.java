// 替身：OkGo 2.x 的 GetRequest（com.lzy.okgo.request，Maven Central 上没有）。GET，参数放进查询串。
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder builder() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> p : params.urlParamsMap.entrySet()) {
            for (String v : p.getValue()) u.addQueryParameter(p.getKey(), v);
        }
        return new Request.Builder().url(u.build()).get();
    }
}
