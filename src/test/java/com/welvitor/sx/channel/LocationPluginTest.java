/*
 * Drives LocationPlugin through Console. Each test sets the device's fix, calls an action over the
 * bridge and then idles the main looper. Fixes arrive on the looper, so results show up in idle
 * rather than in call.
 */
package com.welvitor.sx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvitor.channel.plugin.LocationPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocationPlugin through MainActivity and Cordova's bridge, the device's fix from LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest
{
    /**
     * %s takes the scheduleAction, and a scheduleTime of 1000 gives one fix per second.
     */
    private static final String SCHEDULE = "[{\"callBackFuncName\":\"onFix\",\"scheduleAction\":\"%s\",\"scheduleTime\":\"1000\"}]";

    /**
     * As a field initializer, this gives each test its own fresh activity, because JUnit builds a
     * new instance for each test.
     */
    private final Console page = new Console().start();

    @Test
    public void positionAnswersTheFixWithItsAddress()
    {
        page.fix("gps", 30.5, 114.3, "No. 1 Luoyu Road", "Wuhan", "Hubei", "Hongshan");
        page.call("LocationPlugin", "getPosition", "[]");
        // The second call, cb2, answers nothing at once; its result comes with the next poll.
        assertEquals("", page.call("LocationPlugin", "getPosition", "[]"));
        // Two messages are joined, each led by its length; 24 is J plus the 23 characters of the
        // statement for the page to run. Province and district are supplied but not expected here.
        assertEquals("91 S01 cb2 {\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"address\":\"No. 1 Luoyu Road\","
                + "\"city\":\"Wuhan\"}24 JscheduleLocate('2222');", page.idle(0));
    }

    @Test
    public void positionWithoutFixAnswersNothing()
    {
        page.call("LocationPlugin", "startLocate", "[]");
        assertEquals("", page.idle(1000));
    }

    @Test
    public void scheduledPositionCallsThePageEachPeriodUntilStoppedOrClosed()
    {
        page.fix("gps", 30.5, 114.3);
        assertEquals("", page.call("LocationPlugin", "scheduleLocate", String.format(SCHEDULE, "start")));
        assertEquals("48 JonFix({\"latitude\":\"30.5\",\"longitude\":\"114.3\"});", page.idle(0));
        page.fix("gps", 31, 115);
        // The next scan, 1000 ms later, picks up the new fix; whole degrees come out as 31.0.
        assertEquals("48 JonFix({\"latitude\":\"31.0\",\"longitude\":\"115.0\"});", page.idle(1000));
        assertEquals("", page.call("LocationPlugin", "scheduleLocate", String.format(SCHEDULE, "stop")));
        assertEquals("", page.idle(5000));
        page.call("LocationPlugin", "scheduleLocate", String.format(SCHEDULE, "start"));
        page.call("LocationPlugin", "up_location", "[]");
        page.idle(0);
        // Once the activity is destroyed with a schedule running, even 300000 ms of idling must
        // deliver nothing.
        page.controller.pause().stop().destroy();
        assertEquals("", page.idle(300000));
    }

    @Test
    public void anotherScheduleActionStopsTheScheduleAndIsInvalid()
    {
        page.call("LocationPlugin", "scheduleLocate", String.format(SCHEDULE, "start"));
        // The unknown action fails with status 7, and the idle below shows it also stopped the
        // schedule.
        assertEquals("23 F07 cb2 sInvalid action", page.call("LocationPlugin", "scheduleLocate", String.format(SCHEDULE, "pause")));
        page.fix("gps", 30.5, 114.3);
        assertEquals("", page.idle(5000));
        // Without scheduleAction the call fails with status 8, JSON_EXCEPTION, on the third call.
        assertEquals("19 F08 cb3 sJSON error", page.call("LocationPlugin", "scheduleLocate", "[{\"callBackFuncName\":\"onFix\"}]"));
    }

    @Test
    public void updateKeepsWhetherTheNetworkFixHasACity()
    {
        LocationPlugin plugin = (LocationPlugin) page.plugin("LocationPlugin");
        page.fix("network", 30.6, 114.2, "Road 2", "Wuhan");
        assertEquals("", page.call("LocationPlugin", "up_location", "[]"));
        assertEquals("24 JscheduleLocate('2222');", page.idle(0));
        assertTrue(plugin.haspostion);
        // The same network fix, but this time the geocoder gives no city.
        page.fix("network", 30.6, 114.2, "Road 2");
        page.call("LocationPlugin", "up_location", "[]");
        page.idle(0);
        assertFalse(plugin.haspostion);
        assertEquals("23 F07 cb3 sInvalid action", page.call("LocationPlugin", "other", "[]"));
    }
}
