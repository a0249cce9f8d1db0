/*
 * Plain holder for one location result, filled field by field through setters. Every value,
 * including the coordinates and the radius, is stored as a String, and any field that is never set
 * stays null.
 */
package com.welvitor.channel.plugin;

/**
 * 定位结果
 */
public class LocationInfo
{
    private String address;
    private String city;
    private String province;
    private String district;
    private String time;
    private String locType;
    private String latitude;
    private String longitude;
    private String radius;

    public void setAddress(String address) { this.address = address; }

    public void setCity(String city) { this.city = city; }

    public void setProvince(String province) { this.province = province; }

    public void setDistrict(String district) { this.district = district; }

    public void setTime(String time) { this.time = time; }

    public void setLocType(String locType) { this.locType = locType; }

    public void setLatitude(String latitude) { this.latitude = latitude; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public void setRadius(String radius) { this.radius = radius; }
}
