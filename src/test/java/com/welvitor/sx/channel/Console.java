package com.welvitor.sx.channel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.JsPromptResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs MainActivity under Robolectric and plays the page's and the device's part.
 * Each line read from standard input is one of
 * <pre>
 *   Service action [JSON arguments]     a call through Cordova's prompt bridge, as cordova.js makes it
 *   fix provider latitude longitude [address line|city|province|district]
 *                                       the device's fix, and what the geocoder answers for it
 *   wait ms                             the main looper idled that long
 * </pre>
 * It prints each call's answer, what the page receives then and after each wait, and each broadcast
 * sent. The tests drive the app through the same bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Console
{
    static final String PAGE = "file:///android_asset/www/index.html";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    SystemWebView view;
    private SystemWebChromeClient chrome;
    private String secret;
    private int callbacks;
    private int broadcasts;

    public Console start()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(100);
        chrome = (SystemWebChromeClient) shadowOf(view).getWebChromeClient();
        secret = prompt("", "gap_init:0");
        return this;
    }

    private String prompt(String message, String defaultValue)
    {
        JsPromptResult result = new JsPromptResult(r -> { });
        chrome.onJsPrompt(view, PAGE, message, defaultValue, result);
        return result.getStringResult();
    }

    /** Calls the plugin and answers with the messages that Cordova queued meanwhile. */
    public String call(String service, String action, String args)
    {
        String id = "\"" + service + "\",\"" + action + "\",\"cb" + ++callbacks + "\"";
        return prompt(args, "gap:[" + secret + "," + id + "]");
    }

    /** Lets the main looper run for ms and answers with what the page receives. */
    public String idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return prompt("", "gap_poll:" + secret);
    }

    /** The device's last known fix on provider, with the geocoder's address parts for it. */
    public void fix(String provider, double latitude, double longitude, String... parts)
    {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
        Address address = new Address(Locale.CHINA);
        if (parts.length > 0)
        {
            address.setAddressLine(0, parts[0]);
            address.setLocality(parts.length > 1 ? parts[1] : null);
            address.setAdminArea(parts.length > 2 ? parts[2] : null);
            address.setSubLocality(parts.length > 3 ? parts[3] : null);
        }
        Geocoding.found = parts.length > 0 ? List.of(address) : List.of();
    }

    /** The geocoder's answer for every Geocoder (Robolectric's own keeps one for each instance). */
    @Implements(Geocoder.class)
    public static class Geocoding
    {
        static List<Address> found = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
        {
            return found;
        }
    }

    /** The broadcasts sent since the last call of this. */
    public List<Intent> broadcasts()
    {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<Intent> sent = all.subList(broadcasts, all.size());
        broadcasts = all.size();
        return sent;
    }

    public CordovaPlugin plugin(String service)
    {
        return view.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    @Test
    public void run() throws Exception
    {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            String[] word = line.trim().split("\\s+", 5);
            long wait = 0;
            if (word[0].isEmpty())
            {
                continue;
            }
            else if (word[0].equals("fix"))
            {
                fix(word[1], Double.parseDouble(word[2]), Double.parseDouble(word[3]),
                        word.length > 4 ? word[4].split("\\|") : new String[0]);
            }
            else if (word[0].equals("wait"))
            {
                wait = Long.parseLong(word[1]);
            }
            else
            {
                word = line.trim().split("\\s+", 3);
                System.out.println("> " + call(word[0], word[1], word.length > 2 ? word[2] : "[]"));
            }
            for (Intent intent : broadcasts())
            {
                System.out.println("broadcast " + intent.getAction() + " params=" + intent.getStringExtra("params")
                        + " action=" + intent.getStringExtra("action"));
            }
            String received = idle(wait);
            if (!received.isEmpty())
            {
                System.out.println("< " + received);
            }
        }
    }
}
