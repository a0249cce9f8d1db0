/*
 * End-to-end tests under Robolectric: Console starts MainActivity and calls plugins through
 * Cordova's prompt bridge. Each answer is Cordova's queued message text: a length prefix, S or F,
 * a keep-callback digit, the status, the callback id and a typed payload. The tests compare these
 * answers as exact strings.
 */
package com.welvitor.sx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, AppPlugin and SharePlugin, through MainActivity and Cordova's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Test
    public void startLoadsTheLaunchUrlWithThePluginsOfConfigXml()
    {
        Console page = new Console().start();
        assertEquals(Console.PAGE, shadowOf(page.view).getLastLoadedUrl());
        // Each of the three services must be known to the plugin manager after start, or getPlugin
        // yields null and the assertion names the missing service.
        for (String service : new String[] {"AppPlugin", "SharePlugin", "LocationPlugin"})
        {
            assertNotNull(service, page.plugin(service));
        }
    }

    @Test
    public void exitEndsTheProcessWithStatusZero() throws Exception
    {
        // Runs Console in a separate JVM through JUnitCore, because exit ends the whole process,
        // and feeds it the script below on stdin.
        Process start = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Drobolectric.usePreinstrumentedJars=false", "-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", Console.class.getName()).redirectErrorStream(true).start();
        try (OutputStream in = start.getOutputStream())
        {
            // If the second line ran, it would print Invalid action. Its absence, together with
            // the missing JUnit "OK (" summary, shows that the process ended at the first line.
            in.write("AppPlugin exit []\nAppPlugin other []\n".getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, start.waitFor());
        assertTrue(out, out.contains("JUnit version"));
        assertFalse(out, out.contains("Invalid action"));
        assertFalse(out, out.contains("OK ("));
    }

    @Test
    public void anotherAppActionIsInvalid()
    {
        // Worked example: 23 is the length of the text after the space, F marks failure, 0 means
        // no kept callback, 7 is INVALID_ACTION, cb1 is the first call and s marks a string
        // payload.
        assertEquals("23 F07 cb1 sInvalid action", new Console().start().call("AppPlugin", "other", "[]"));
    }

    @Test
    public void shareBroadcastsTheTextAndTheAction()
    {
        Console page = new Console().start();
        // An empty answer means nothing was queued for the page at the time of the call.
        assertEquals("", page.call("SharePlugin", "share", "[\"hello\"]"));
        List<Intent> sent = page.broadcasts();
        assertEquals(1, sent.size());
        assertEquals("SHARE_FROM_IONIC_ACTION", sent.get(0).getAction());
        assertEquals("hello", sent.get(0).getStringExtra("params"));
        assertEquals("share", sent.get(0).getStringExtra("action"));
    }

    @Test
    public void shareWithoutTextIsAnErrorAndSendsNothing()
    {
        Console page = new Console().start();
        // Status 9 is Cordova's ERROR, and 31 counts the characters that follow the prefix.
        assertEquals("31 F09 cb1 sParsing Text Exception", page.call("SharePlugin", "share", "[]"));
        assertTrue(page.broadcasts().isEmpty());
    }
}
