// 替身：Acp 权限库的 AcpListener（com.mylhyl.acp，这里拿不到）。
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
