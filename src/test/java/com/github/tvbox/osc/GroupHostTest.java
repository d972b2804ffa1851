package com.github.tvbox.osc;

import static com.github.tvbox.osc.GroupConfigTest.saveGroupConfig;
import static com.github.tvbox.osc.LiveScreenTest.press;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.live.ApiConfig;
import app.live.PlayerHolder;
import app.live.dialog.LiveChannelHolder;
import app.live.player.DomainResolver;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player's fetches resolve their host through DomainResolver: to a group's host IP saved from the
 * group's row, or through DNS over HTTPS when it is on. The hosts (.invalid) resolve nowhere else.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class GroupHostTest {
    private HttpServer server;
    private HttpServer resolver;
    private final AtomicInteger played = new AtomicInteger();

    /** Before and after each test: the statics and stored config as a new process has them. */
    @Before
    @After
    public void newProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
        new File(PlayerHolder.appDir, "config.json").delete();
        ApiConfig.getInstance().release();
        DomainResolver.INSTANCE.setUrl(null);
        for (HttpServer running : new HttpServer[] {server, resolver}) {
            if (running != null) {
                running.stop(0);
            }
        }
    }

    @Test
    public void groupHostIpSavedFromItsRowServesItsNextChannel() throws Exception {
        LivePlayActivity activity = launch("news.invalid");
        saveGroupConfig("News", "0", "0", "", "127.0.0.1");
        activity.onBackPressed(); // closes the channel panel
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.waitFor(10, () -> played.get() > 0);
        assertTrue(played.get() > 0);
    }

    @Test
    public void playerResolvesThroughDnsOverHttpsWhenOn() throws Exception {
        AtomicInteger queries = new AtomicInteger();
        resolver = SettingsEffectTest.startResolver(queries);
        LivePlayActivity activity = launch("doh.invalid");
        activity.onBackPressed();
        SettingsListTest.openList(activity, 0).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.waitFor(10, () -> played.get() > 0);
        assertTrue(queries.get() > 0);
        assertTrue(played.get() > 0);
    }

    /** Starts the app on a list of two News channels on host (this machine's port); counts the fetches of the second. */
    private LivePlayActivity launch(String host) throws Exception {
        server = StartApp.serve("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://" + host + ":{port}/one.mp4\n"
                + "#EXTINF:-1 group-title=\"News\",Two\nhttp://" + host + ":{port}/two.mp4\n");
        server.createContext("/two.mp4", exchange -> {
            played.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        return StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
    }
}
