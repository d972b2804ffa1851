package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import app.live.dialog.LiveChannelHolder;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * A channel whose address fails plays its next address: the player's error reaches the screen through
 * its PlayerEventBridge, which opens the next source after the retry delay (3 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SourceFallbackTest {
    private HttpServer streams;
    private HttpServer list;
    private String refused;
    private String served;

    /** A fresh process has no channels or saved addresses of an earlier test (the screen keeps them in statics). */
    private static void freshProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
    }

    @Before
    public void servers() throws Exception {
        freshProcess();
        // a local server: /list is served (no stream the player reads, so it fails later), /refused answers 404
        streams = StartApp.serve("not a stream");
        refused = "http://127.0.0.1:" + streams.getAddress().getPort() + "/refused";
        served = "http://127.0.0.1:" + streams.getAddress().getPort() + "/list";
    }

    @After
    public void stopServers() throws Exception {
        streams.stop(0);
        if (list != null) {
            list.stop(0);
        }
        freshProcess();
    }

    @Test
    public void aFailedAddressHandsThePlayerTheChannelsNextAfterTheDelay() throws Exception {
        LivePlayActivity activity = launchWith("News,#genre#\nOne," + refused + "#" + served + "\n");
        waitForError(activity, refused);
        later(2900);
        assertEquals(refused, LivePlayActivity.LIVE_URL);
        later(100);
        assertEquals(served, LivePlayActivity.LIVE_URL);
        assertEquals("One  2/2", activity.titleView.getText().toString());
        // the last address failing too wraps to the first
        waitForError(activity, served);
        later(3000);
        assertEquals(refused, LivePlayActivity.LIVE_URL);
    }

    @Test
    public void aSwitchedToChannelWithOneFailingAddressRetriesItOncePerDelay() throws Exception {
        // a stream format the build lacks fails at once, while One's retry still waits
        String hls = served.replace("/list", "/two.m3u8");
        LivePlayActivity activity = launchWith("News,#genre#\nOne," + refused + "#" + served + "\nTwo," + hls + "\n");
        waitForError(activity, refused);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(hls, LivePlayActivity.errorMessage);
        int loads = activity.loadVersion;
        later(2900);
        assertEquals(loads, activity.loadVersion);
        // one retry waits at a time: Two's replaced One's
        later(100);
        assertEquals(loads + 1, activity.loadVersion);
        assertEquals(hls, LivePlayActivity.LIVE_URL);
        // a switch back starts One at its first address
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(refused, LivePlayActivity.LIVE_URL);
    }

    @Test
    public void aSwitchWithinTheDelayEndsTheFailedChannelsRetry() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // a server that never answers: its channel stays loading, with no error of its own
            String loading = "http://127.0.0.1:" + silent.getLocalPort() + "/two.mp4";
            LivePlayActivity activity = launchWith("News,#genre#\nOne," + refused + "\nTwo," + loading + "\n");
            waitForError(activity, refused);
            StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            int loads = activity.loadVersion;
            later(3000);
            assertEquals(loads, activity.loadVersion);
            assertEquals(loading, LivePlayActivity.LIVE_URL);
        }
    }

    @Test
    public void thePlayingChannelPlaysAgainAtTheNextStart() throws Exception {
        LivePlayActivity activity = launchWith("News,#genre#\nN1," + served + "\nSports,#genre#\nS1," + served
                + "\nS2," + served + "\nS3," + served + "\n");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("S3", LivePlayActivity.channelAdapter.currentChannel.getChannelName());

        freshProcess();
        StartApp.launch("");
        StartApp.waitFor(20, () -> !LiveChannelHolder.channels.isEmpty());
        assertEquals("S3", LivePlayActivity.channelAdapter.currentChannel.getChannelName());
    }

    private LivePlayActivity launchWith(String text) throws Exception {
        list = StartApp.serve(text);
        LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + list.getAddress().getPort() + "/list");
        activity.onBackPressed(); // closes the channel panel that launch opened
        return activity;
    }

    /** Lets the screen's clock run (10 ms steps) until the player reported an error on {@code url}. */
    private static void waitForError(LivePlayActivity activity, String url) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end
                && !(activity.liveState == 3 && url.equals(LivePlayActivity.errorMessage))) {
            later(10);
            Thread.sleep(20);
        }
        assertEquals(3, activity.liveState);
        assertEquals(url, LivePlayActivity.errorMessage);
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
