// 替身：高德地图 SDK 的 CameraPosition（com.amap.api.maps.model，这里拿不到）。镜头的中心和缩放级别。
package com.amap.api.maps.model;

/**
 * Holds no tilt or bearing, unlike AMap's CameraPosition, which has both.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
