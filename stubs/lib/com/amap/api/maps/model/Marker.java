// 替身：高德地图 SDK 的 Marker（com.amap.api.maps.model，这里拿不到）。地图上的一个标记。
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
