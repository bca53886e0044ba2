// 替身：腾讯云 IM SDK 的 TIMMessageListener（com.tencent.imsdk，IM 云服务，这里拿不到）。返回 true 则不再交给后面的监听者。
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
