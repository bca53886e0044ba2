// 替身：高德地图 SDK 的 BitmapDescriptorFactory（com.amap.api.maps.model，这里拿不到）。
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
