// 替身：OkGo 2.x 的 PostRequest（com.lzy.okgo.request，Maven Central 上没有）。
// 请求体：upJson → application/json（如 OkGo 所说，此时不再带别的参数）；有文件 → multipart/form-data；
// 只有参数 → 表单。
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");
    private String json;
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest addFileParams(String key, List<File> files) {
        List<HttpParams.FileWrapper> wrappers = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                wrappers.add(new HttpParams.FileWrapper(f, f.getName(),
                        MediaType.parse(type == null ? "application/octet-stream" : type)));
            }
        }
        return addFileWrapperParams(key, wrappers);
    }

    public PostRequest addFileWrapperParams(String key, List<HttpParams.FileWrapper> files) {
        params.putFileWrapperParams(key, files);
        return this;
    }

    @Override
    protected Request.Builder builder() {
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> p : params.urlParamsMap.entrySet()) {
                for (String v : p.getValue()) m.addFormDataPart(p.getKey(), v);
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> p : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper f : p.getValue()) {
                    m.addFormDataPart(p.getKey(), f.fileName, RequestBody.create(f.contentType, f.file));
                }
            }
            body = m.build();
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, List<String>> p : params.urlParamsMap.entrySet()) {
                for (String v : p.getValue()) f.add(p.getKey(), v);
            }
            body = f.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    @Override
    protected RequestBody uploadBody() {
        // Only multipart bodies count as uploads here, so JSON and form posts never get
        // upProgress; OkGo wraps every request body to report progress.
        return body instanceof MultipartBody ? body : null;
    }
}
