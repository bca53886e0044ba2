// 替身：高德地图 SDK 的 CameraUpdateFactory（com.amap.api.maps，这里拿不到）。
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    /** 移到新中心，缩放不变 */
    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return CameraPosition.fromLatLngZoom(latLng, current.zoom);
            }
        };
    }

    /** 中心不变，缩放到 zoom 级 */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return CameraPosition.fromLatLngZoom(current.target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }
}
