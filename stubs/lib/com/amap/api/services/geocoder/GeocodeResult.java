// 替身：高德搜索 SDK 的 GeocodeResult（com.amap.api.services.geocoder，这里拿不到）。
// 地址查坐标的结果；应用不发这种查询，只在监听器的签名里出现。
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
