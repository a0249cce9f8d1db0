/*
 * Stand-in for Baidu's location SDK, which no registry serves: the options of a LocationClient.
 * Only the scan span and the address wish change what the stand-in does; the rest are kept as given.
 */
package com.baidu.location;

public class LocationClientOption
{
    public enum LocationMode { Hight_Accuracy }

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess;
    boolean enableSimulateGps;
    boolean needLocationDescribe;
    boolean needLocationPoiList;
    String addrType;
    String prodName;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setCoorType(String type) { coorType = type; }

    public void setScanSpan(int span) { scanSpan = span; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public void setOpenGps(boolean open) { openGps = open; }

    public void setLocationNotify(boolean notify) { locationNotify = notify; }

    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }

    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }

    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }

    public void setIsNeedLocationPoiList(boolean need) { needLocationPoiList = need; }

    public void setAddrType(String type) { addrType = type; }

    public void setProdName(String name) { prodName = name; }
}
