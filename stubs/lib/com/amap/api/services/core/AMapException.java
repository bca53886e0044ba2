// 替身：高德搜索 SDK 的 AMapException（com.amap.api.services.core，这里拿不到）。只有回调里表示成功的结果码。
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
