// 替身：高德定位 SDK 的 AMapLocation（com.amap.api.location，这里拿不到）。一次定位结果：
// 成功时 errorCode 0、经纬度，地址文字作 AOI 名（省市区街道为空串）；失败时 errorCode 与 errorInfo。
package com.amap.api.location;

public class AMapLocation {
    private int errorCode;
    private String errorInfo = "success";
    private double longitude, latitude;
    private String aoiName = "";

    static AMapLocation fix(double longitude, double latitude, String address) {
        AMapLocation l = new AMapLocation();
        l.longitude = longitude;
        l.latitude = latitude;
        l.aoiName = address;
        return l;
    }

    static AMapLocation error(int code, String info) {
        AMapLocation l = new AMapLocation();
        l.errorCode = code;
        l.errorInfo = info;
        return l;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAoiName() {
        return aoiName;
    }

    /**
     * Always empty here; AMap fills these from the located address.
     */
    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }
}
