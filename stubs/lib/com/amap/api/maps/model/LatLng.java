// 替身：高德地图 SDK 的 LatLng（com.amap.api.maps.model，这里拿不到）。一个经纬度点。
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
