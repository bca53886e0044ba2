// 替身：高德搜索 SDK 的 RegeocodeQuery（com.amap.api.services.geocoder，这里拿不到）。逆地理编码的请求。
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** radius：搜索半径（米）；latLonType：坐标系，GeocodeSearch.AMAP 或 GPS。替身只用点 */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
