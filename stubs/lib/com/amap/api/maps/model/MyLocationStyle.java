// 替身：高德地图 SDK 的 MyLocationStyle（com.amap.api.maps.model，这里拿不到）。定位蓝点的样式；本应用只设间隔。
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval = 1000;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
