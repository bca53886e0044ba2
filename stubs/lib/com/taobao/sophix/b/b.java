// 替身：阿里 Sophix 热修复 SDK 内部的 com.taobao.sophix.b.b（这里拿不到）。src 里 sophix 的两个文件是 SDK 内部代码的手抄本，
// 只读这里的静态 Context 字段 b；没有东西启动它们，故 b 通常为 null。
package com.taobao.sophix.b;

import android.content.Context;

public class b {
    public static Context b;
}
