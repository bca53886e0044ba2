// 替身：高德地图 SDK 的 CameraUpdate（com.amap.api.maps，这里拿不到）。对镜头的一次改动。
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
