// 替身：高德定位 SDK 的 AMapLocationClientOption（com.amap.api.location，这里拿不到）。定位模式与间隔（默认 2 秒）。
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    /**
     * The mode is stored but never read in this stub, unlike AMap, where it picks GPS, network or
     * both.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
