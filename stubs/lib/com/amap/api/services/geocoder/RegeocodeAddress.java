// 替身：高德搜索 SDK 的 RegeocodeAddress（com.amap.api.services.geocoder，这里拿不到）。
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
