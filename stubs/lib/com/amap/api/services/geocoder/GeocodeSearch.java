// 替身：高德搜索 SDK 的 GeocodeSearch（com.amap.api.services.geocoder，这里拿不到）。
// 逆地理编码要高德的服务器，这里拿不到：一个点的地址就是它的坐标，formatAddress 为 "经度,纬度"（6 位小数）。
// 像网络请求一样稍后在主线程回调，rCode 1000 表示成功。
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Sends no request: the address is the coordinates, unlike AMap's server lookup.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        String name = String.format(Locale.US, "%.6f,%.6f", p.getLongitude(), p.getLatitude());
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(name));
        mainHandler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
