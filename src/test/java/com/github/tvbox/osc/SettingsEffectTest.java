/*
 * Drives the live screen in Robolectric through StartApp.launch and SettingsListTest.openList,
 * picks a row in a settings list, and checks that the choice changes later behaviour: the player
 * built for the next channel, whether a boot broadcast starts LoginActivity, and whether a source
 * host is looked up through a local DNS-over-HTTPS server. Servers a test starts are kept in
 * fields so that stop can shut them down. stop also deletes the config.json that startResolver
 * writes and releases the ApiConfig singleton, so that neither carries into the next test.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.live.ApiConfig;
import app.live.PlayerHolder;
import app.live.dialog.LiveChannelHolder;
import app.live.player.DomainResolver;
import app.player.PlayerSettings;

import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/** A choice made in a settings list takes effect where the program uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsEffectTest {
    /**
     * An M3U list with two channels in one group, so that DPAD_DOWN has a next channel to switch
     * to.
     */
    private static final String LIST = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n"
            + "#EXTINF:-1 group-title=\"News\",Two\nhttp://127.0.0.1:9/two.mp4\n";
    /**
     * Set only by the tests that start a server; otherwise null, which stop checks before
     * stopping.
     */
    private HttpServer server;
    private HttpServer resolver;

    @Before
    public void freshProcess() throws Exception {
        // The screen keeps channels and saved addresses in statics that outlive an activity in one
        // JVM, so without this an earlier test's channels would show.
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (resolver != null) {
            resolver.stop(0);
        }
        // startResolver writes this file, and a later launch would otherwise still read its
        // dohUrl.
        new File(PlayerHolder.appDir, "config.json").delete();
        ApiConfig.getInstance().release();
    }

    @Test
    public void nextChannelPlaysOnTheChosenPlayerType() throws Exception {
        server = StartApp.serve(LIST);
        LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
        // Closes the channel panel that launch opened, so that the settings key reaches the
        // screen.
        activity.onBackPressed();
        // List 2 is the player-type list; row 1, the second choice, is clicked as a user does.
        SettingsListTest.openList(activity, 2).getChildAt(1).performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        // Switching to channel Two builds its player from the stored type: row 1 gives an
        // IjkmPlayer and decodeType 1.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertTrue(LivePlayActivity.channelAdapter.player instanceof IjkmPlayer);
        assertEquals(1, PlayerSettings.decodeType);
    }

    @Test
    public void bootStartsTheAppOnlyWhenSwitchedOn() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        Application app = RuntimeEnvironment.getApplication();
        // Drains the starts made by the launch itself, so that the later check sees only what a
        // boot broadcast starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the starts of the launch itself
        }
        // With the boot setting at its default, a boot broadcast starts nothing.
        boot(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        // List 3 is the boot-setting list; row 1 switches starting at boot on.
        SettingsListTest.openList(activity, 3).getChildAt(1).performClick();
        idle();
        boot(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sourceHostResolvesThroughTheChosenDnsOverHttps() throws Exception {
        AtomicInteger queries = new AtomicInteger();
        resolver = startResolver(queries);
        server = StartApp.serve(LIST);
        String source = "http://tvlist.example.com:" + server.getAddress().getPort() + "/list";

        // switched on, then a new start loads the source by a name that only that resolver knows
        SettingsListTest.openList(StartApp.launch(""), 0).getChildAt(1).performClick();
        idle();
        // Without this reset the resolver set by the click would stay in the singleton, and the
        // launch would not show that a start reads the stored choice.
        DomainResolver.INSTANCE.setUrl(null); // as a new process starts
        StartApp.launch(source);
        // Both checks are needed: a query count alone could come from a lookup whose answer went
        // unused, and loaded channels alone do not show which resolver answered.
        assertTrue(queries.get() > 0);
        assertFalse(LiveChannelHolder.channels.isEmpty());
    }

    /** Starts a DNS-over-HTTPS resolver on this machine that counts its queries, and names it in the app's config. */
    static HttpServer startResolver(AtomicInteger queries) throws Exception {
        // Port 0 takes a free port; the config written below names the one given.
        HttpServer resolver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        resolver.createContext("/dns-query", exchange -> {
            queries.incrementAndGet();
            String query = exchange.getRequestURI().getQuery();
            // The query arrives in the GET form of DNS-over-HTTPS, the message base64url-encoded
            // in the dns parameter; the 4 skipped characters are "dns=".
            byte[] answer = answer(Base64.getUrlDecoder().decode(query.substring(query.indexOf("dns=") + 4)));
            exchange.getResponseHeaders().set("Content-Type", "application/dns-message");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        resolver.start();
        File config = new File(PlayerHolder.appDir, "config.json");
        config.getParentFile().mkdirs();
        // The dohUrl key names this resolver's /dns-query address, in the file the app reads at
        // start.
        Files.write(config.toPath(), ("{\"dohUrl\":\"http://127.0.0.1:" + resolver.getAddress().getPort()
                + "/dns-query\"}").getBytes(StandardCharsets.UTF_8));
        return resolver;
    }

    /** A DNS reply to query: 127.0.0.1 for an A question, no answer for any other. */
    private static byte[] answer(byte[] query) {
        // A question ends with two type bytes and two class bytes, so the third-last byte is the
        // low byte of the type; 1 there is an A question.
        boolean a = query[query.length - 3] == 1;
        // The reply starts as a copy of the query, keeping its id and question, with room after it
        // for one 16-byte record when the question is A.
        byte[] reply = new byte[query.length + (a ? 16 : 0)];
        System.arraycopy(query, 0, reply, 0, query.length);
        reply[2] = (byte) 0x81;
        reply[3] = (byte) 0x80;
        // The low byte of the answer count: one record for an A question, none otherwise.
        reply[7] = (byte) (a ? 1 : 0);
        if (a) {
            byte[] record = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1};
            System.arraycopy(record, 0, reply, query.length, record.length);
        }
        return reply;
    }

    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Moving the looper's clock 4 s lets anything the receiver posts within that time run
        // before the caller checks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Runs what is due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
