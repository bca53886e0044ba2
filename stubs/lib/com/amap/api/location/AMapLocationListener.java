// 替身：高德定位 SDK 的 AMapLocationListener（com.amap.api.location，这里拿不到）。
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
