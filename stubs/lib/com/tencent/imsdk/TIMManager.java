// 替身：腾讯云 IM SDK 的 TIMManager（com.tencent.imsdk，IM 云服务，这里拿不到）。
// 进程内的小 IM：记住谁登录着（login 设、logout 清），把发出的每条消息交给登记的监听者；回调都在主线程。
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser = "";
    private TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** 当前登录的用户；没人登录时为 ""。 */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            onMain(() -> callback.onError(6017, "invalid parameters: identifier or userSig is empty"));
            return;
        }
        loginUser = identifier;
        onMain(callback::onSuccess);
    }

    public void logout(final TIMCallBack callback) {
        loginUser = "";
        if (callback != null) onMain(callback::onSuccess);
    }

    /**
     * Only stored and never read here, whereas the SDK applies this setting to offline push.
     */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** 发一条消息：在主线程交给每个监听者，直到有一个返回 true。 */
    public void sendMessage(final TIMMessage message) {
        onMain(() -> {
            List<TIMMessage> list = Collections.singletonList(message);
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(list)) break;
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
