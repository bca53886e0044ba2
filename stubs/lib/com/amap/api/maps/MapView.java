// 替身：高德地图 SDK 的 MapView（com.amap.api.maps，这里拿不到）。不画地图：
// 它是一个 FrameLayout，标记（Marker）用 BitmapDescriptorFactory.fromView 给的视图时，把这个视图摆在里面，
// 界面上因此看得到标记上的文字。生命周期方法是空操作。
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * No-op here; AMap's MapView needs these to drive rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
