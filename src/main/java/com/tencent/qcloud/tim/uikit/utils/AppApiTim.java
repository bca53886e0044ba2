/*
 * Sends the chat module's requests for stock phrases through OkGo. List and delete are GETs, while
 * add and update POST a JSON body. Every request carries the caller's token in a "token" header
 * and goes to the shared base url. Results reach the caller's StringCallback, and all requests are
 * tagged with the single instance, so they share one OkGo tag.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * 聊天模块自己的接口（常用语）：模块读不到应用的缓存，token 由调用方传入
 */
public class AppApiTim {
    private static AppApiTim appApiTim;

    /**
     * Public and mutable, so callers can change the host, and each request reads it when the
     * request is built.
     */
    public static String url = "https://api.example";

    public static synchronized AppApiTim getInstance() {
        if (appApiTim == null) {
            appApiTim = new AppApiTim();
        }
        return appApiTim;
    }

    //    常用语列表
    public void getChatLanguageList(String token, StringCallback callback) {
        GetRequest request = OkGo.<String>get(url + "/api/chat/language/getChatLanguageList")
                .headers("token", token)
                .tag(this);
        request.execute(callback);
    }

    //    新增常用语
    public void addChatLanguage(String jsonString, String token, StringCallback callback) {
        PostRequest request = OkGo.<String>post(url + "/api/chat/language/addChatLanguage")
                .headers("token", token)
                .upJson(jsonString)
                .tag(this);
        request.execute(callback);
    }

    //    修改常用语
    public void updChatLanguage(String jsonString, String token, StringCallback callback) {
        PostRequest request = OkGo.<String>post(url + "/api/chat/language/updChatLanguage")
                .headers("token", token)
                .upJson(jsonString)
                .tag(this);
        request.execute(callback);
    }

    //    删除常用语
    public void delChatLanguage(String token, String languageId, StringCallback callback) {
        GetRequest request = OkGo.<String>get(url + "/api/chat/language/delChatLanguage")
                .headers("token", token)
                .params("id", languageId)
                .tag(this);
        request.execute(callback);
    }
}
