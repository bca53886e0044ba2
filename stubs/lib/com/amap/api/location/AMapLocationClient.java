// 替身：高德定位 SDK 的 AMapLocationClient（com.amap.api.location，这里拿不到）。
// 位置是设备的：取自系统属性 amap.location = "经度,纬度[,地址文字]"；没设时报 errorCode 12。
// startLocation 在主线程（Handler）先给一次结果，之后每隔 interval 再给，直到 stopLocation。
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(currentLocation());
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    /**
     * Reads a system property instead of a positioning source like AMap's client does.
     */
    private static AMapLocation currentLocation() {
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.trim().isEmpty()) {
            return AMapLocation.error(12, "定位失败：本机没有位置来源（未设置系统属性 amap.location）");
        }
        String[] parts = setting.split(",", 3);
        try {
            double longitude = Double.parseDouble(parts[0].trim());
            double latitude = Double.parseDouble(parts[1].trim());
            return AMapLocation.fix(longitude, latitude, parts.length > 2 ? parts[2].trim() : "");
        } catch (RuntimeException e) {
            return AMapLocation.error(12, "定位失败：amap.location 应为 \"经度,纬度[,地址]\"，实为 \"" + setting + "\"");
        }
    }
}
