/*
 * Wraps one Baidu LocationClient bound to a Context. The second constructor builds the default
 * option (high accuracy, bd09ll coordinates, address wanted), adds an optional scan interval and
 * hands it to the client. Listener registration, start and stop pass straight through to the
 * client.
 */
package com.welvitor.channel.plugin;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Map;

/**
 * 定位服务：为给定的 Context 持有一个 LocationClient
 */
public class LocationService
{
    private final LocationClient client;

    public LocationService(Context context)
    {
        client = new LocationClient(context);
    }

    /**
     * @param option "scheduleTime"：定时定位的间隔，单位ms
     */
    public LocationService(Context context, Map<String, String> option)
    {
        this(context);
        LocationClientOption clientOption = getOption();
        // A missing key leaves the scan span unset. A value such as "1000" gives 1000 ms, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException out of the
        // constructor.
        String scheduleTime = option.get("scheduleTime");
        if (scheduleTime != null)
        {
            clientOption.setScanSpan(Integer.parseInt(scheduleTime));
        }
        setLocationOption(clientOption);
    }

    /**
     * 默认参数：单次定位，需要地址信息
     */
    public LocationClientOption getOption()
    {
        // A new option is built on each call, so changing the returned object leaves options built
        // earlier untouched.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        return option;
    }

    public void registerListener(BDLocationListener listener)
    {
        client.registerLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option)
    {
        client.setLocOption(option);
    }

    public void start()
    {
        client.start();
    }

    public void stop()
    {
        client.stop();
    }
}
