/*
 * Stand-in for Baidu's location SDK, which no registry serves and which stands for a device and a
 * location server. It answers from the device's fix in Android's LocationManager: the last known
 * GPS fix (loc type 61), else the network fix (TypeNetWorkLocation), else loc type 167; the address
 * parts come from android.location.Geocoder when the option asks for them. Coordinates are not
 * converted. Fixes are delivered on the main looper after start(), and again every scan span of
 * 1000 ms or more while started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient
{
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context)
    {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option)
    {
        this.option = option;
    }

    public boolean isStarted()
    {
        return started;
    }

    public void start()
    {
        started = true;
        handler.post(this::scan);
    }

    public void stop()
    {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestLocation()
    {
        handler.post(this::deliver);
    }

    private void scan()
    {
        deliver();
        if (started && option.scanSpan >= 1000)
        {
            handler.postDelayed(this::scan, option.scanSpan);
        }
    }

    private void deliver()
    {
        BDLocation location = locate();
        for (BDLocationListener listener : new ArrayList<>(listeners))
        {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate()
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BDLocation location = new BDLocation();
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        location.locType = 61;
        if (fix == null)
        {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            location.locType = BDLocation.TypeNetWorkLocation;
        }
        if (fix == null)
        {
            location.locType = 167;
            return location;
        }
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        if (option.needAddress)
        {
            try
            {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty())
                {
                    Address address = found.get(0);
                    location.addrStr = address.getAddressLine(0);
                    location.city = address.getLocality();
                    location.province = address.getAdminArea();
                    location.district = address.getSubLocality();
                    location.locationDescribe = address.getFeatureName();
                }
            }
            catch (IOException e)
            {
                // No geocoder answer: the fix goes out without an address.
            }
        }
        return location;
    }
}
