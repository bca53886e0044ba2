// 替身：高德地图 SDK 的 BitmapDescriptor（com.amap.api.maps.model，这里拿不到）。
// 原库把视图画成位图；这里保留视图本身，MapView 把它摆出来。
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
