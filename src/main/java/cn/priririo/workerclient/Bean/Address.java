/*
 * Mutable holder for a chosen store location. The constructor sets all three values at once and
 * setters replace them one at a time. Latitude and longitude are strings, so they need parsing
 * before any numeric use.
 */
package cn.priririo.workerclient.Bean;

/**
 * 地图上选好的门店地址（"地址&门牌"，纬度，经度）
 */
public class Address {
    private String address;
    private String latitude;
    private String longitude;

    public Address(String address, String latitude, String longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
