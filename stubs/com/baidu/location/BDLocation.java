/*
 * Stand-in for Baidu's location SDK, which no registry serves: one fix, as LocationClient found it.
 */
package com.baidu.location;

public class BDLocation
{
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String addrStr;
    String city;
    String province;
    String district;
    String locationDescribe;

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public String getTime() { return time; }

    public String getAddrStr() { return addrStr; }

    /**
     * Here getAddress returns the same string as getAddrStr; Baidu's SDK returns an Address object
     * instead.
     */
    public String getAddress() { return addrStr; }

    public String getCity() { return city; }

    public String getProvince() { return province; }

    public String getDistrict() { return district; }

    public String getLocationDescribe() { return locationDescribe; }
}
