/*
 * Runs the live screen against one local HTTP server that serves the channel list, a script, an
 * area config and a web page, then checks which URL and headers the player ends up with. The
 * @Before method reads the encoded tables by reflection and builds the server's routes and the
 * test's keys from the same decoded values, so addresses and routes stay in step. launch writes
 * the list into a field that the server reads on each /list request, so the server can start
 * first. Tests set their own state (area config, config URL, local file) before launch, and @After
 * resets the static caches.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import app.compat.CallBridge;
import app.config.ConfigServer;
import app.compat.TaskRunnable;
import app.live.JsonSourceResolver;
import app.live.LiveConfigParser;
import app.live.PlayerHolder;
import app.live.LiveUrlResolver;
import app.live.ScriptEngineTest;
import app.live.ToastUtils;
import app.live.dialog.LiveChannelHolder;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Channels that the live screen resolves through TaskRunnable 7 (script, inline JSON reply, web page),
 * played from a list served on 127.0.0.1. The address forms are built from the markers that the task
 * itself decodes at run time (its table, its decoders); none is written here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScriptSourceTest {
    /**
     * The address the served script and the site entries lead to; tests poll LIVE_URL until it
     * equals this value, and port 9 need not answer.
     */
    private static final String STREAM = "http://127.0.0.1:9/script.mp4";
    private HttpServer server;
    private String base;
    /**
     * Set by launch and read by the server's handler on every /list request.
     */
    private String list;
    /**
     * Empty unless a test fills it; an empty value is still served with status 200 and an empty
     * body, not as a 404.
     */
    private String areaConfig = "";
    private String areaConfigName;
    /**
     * TaskRunnable's table, read per test; the markers, suffix and keys below are all decoded from
     * it at fixed offsets.
     */
    private short[] table;
    private File localConfig;

    @Before
    public void serve() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
        // The table is a private static field, so reflection reads it and field.get(null) needs no
        // instance.
        Field field = TaskRunnable.class.getDeclaredField("encodedValues");
        field.setAccessible(true);
        table = (short[]) field.get(null);
        // The suffix on the script's path; the /chan route and siteEntry both append it, so the
        // script is found under either use.
        String scriptEnd = MetricsStateFlags.decode(table, 60, 3, 392);
        short[] login = LoginActivity.getEncodedShorts();
        // The path at which the server serves areaConfig, decoded from LoginActivity's table.
        areaConfigName = ActivityStateFlags.decode(login, 222, 13, 541);
        // the entry function that the resolver calls after the script; its name is read from the resolver
        Matcher call = Pattern.compile("([A-Za-z_$][\\w$]*)\\s*\\(")
                .matcher(LiveUrlResolver.buildQueryString("", "http://h/?a=b"));
        // find() must run before group(1): the first identifier followed by an opening bracket in
        // the built query string is taken as the entry function's name.
        call.find();
        // The reply of the exposed function: STREAM under the decoded URL key and one header,
        // which the first test reads back as X-Token=abc.
        JSONObject reply = new JSONObject().put(urlKey(), STREAM)
                .put("headers", new JSONObject().put("X-Token", "abc"));
        // The script is the engine prelude, a stub of the entry function returning 'x', and an
        // exposed 'chan' function returning the reply as a quoted JSON string.
        String script = ScriptEngineTest.prelude() + "function " + call.group(1) + "(p) { return 'x'; }"
                + "expose('chan', function () { return " + JSONObject.quote(reply.toString()) + "; });";
        // Port 0 lets the system pick a free port; base records the chosen one after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Routes by exact path; any other path maps to null and so to a 404.
            String text = path.equals("/list") ? list : path.equals("/chan" + scriptEnd) ? script
                    : path.equals("/" + areaConfigName) ? areaConfig
                    : path.equals("/page") ? "<html><body>page</body></html>" : null;
            byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            // For a 404 the length -1 means no body; for 200 the exact byte count is sent before
            // the body is written.
            exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() throws Exception {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
        // what one start loaded and fetched stays for the next only within a process
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
        // Resetting CONFIG_URL, the resolver's config and cache and the parsed sources keeps this
        // test's server address and loaded sites out of the next test.
        ConfigServer.CONFIG_URL = "";
        JsonSourceResolver.config = null;
        JsonSourceResolver.cache.clear();
        LiveConfigParser.channelSources.clear();
        if (localConfig != null) {
            localConfig.delete();
        }
    }

    /**
     * Reads a type's private static encodedShorts table by reflection.
     */
    private static short[] tableOf(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("encodedShorts");
        field.setAccessible(true);
        return (short[]) field.get(null);
    }

    /** A site entry whose script is the one the server serves. */
    private JSONObject siteEntry(String namesKey) throws Exception {
        short[] site = tableOf(JsonSourceResolver.class);
        // Maps namesKey to 'c1', one decoded key to the script's address on this server (with the
        // same /chan suffix the route uses) and another decoded key to 'x'.
        return new JSONObject().put(namesKey, "c1")
                .put(CallBridge.decode(site, 0, 4, 725), base + "/chan" + MetricsStateFlags.decode(table, 60, 3, 392))
                .put(ActivityStateFlags.decode(site, 13, 5, 1707), "x");
    }

    private String urlKey() {
        // The same key serves the script's reply and the inline replies, so both lead to a stream
        // address.
        return MetricsStateFlags.decode(table, 124, 3, 550);
    }

    /** An address that names the script {@code name}: the resolver looks for it next to the address. */
    private String scriptAddress(String host, String name) {
        // With an empty host the joining marker is left out as well, which the missing-script test
        // relies on to get an address with no host part.
        return host + (host.isEmpty() ? "" : com.github.tvbox.osc.base.LiveUtils.decode(table, 52, 7, 744))
                + MetricsStateFlags.decode(table, 28, 8, 1195) + name
                + ObjectViewHelper.decode(table, 44, 1, 983) + "id=5";
    }

    /** An inline JSON reply as a channel address. */
    private String inlineReply(JSONObject reply) {
        // The decoded prefix followed by the reply's compact JSON text, all in one address string.
        return MetricsStateFlags.decode(table, 74, 11, 754) + reply;
    }

    /**
     * Each channel goes into group S, named C0, C1 and so on in order; for example launch(a, b)
     * puts a at index 0 and b at index 1, and startPlayback(1, 0, 0, false) plays b.
     */
    private LivePlayActivity launch(String... channels) throws Exception {
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < channels.length; i++) {
            text.append("#EXTINF:-1 group-title=\"S\",C").append(i).append('\n').append(channels[i]).append('\n');
        }
        // Must be set before StartApp.launch, which fetches /list from the server.
        list = text.toString();
        LivePlayActivity activity = StartApp.launch(base + "/list");
        activity.onBackPressed(); // closes the channel panel that launch opened
        return activity;
    }

    @Test
    public void scriptChannelPlaysTheUrlAndHeaderThatItsScriptReturns() throws Exception {
        LivePlayActivity activity = launch("http://127.0.0.1:9/plain.mp4", scriptAddress(base, "chan"));
        activity.startPlayback(1, 0, 0, false);
        // Resolving the script is not immediate, so waitFor polls LIVE_URL for up to ten seconds
        // before the assertions.
        StartApp.waitFor(10, () -> STREAM.equals(LivePlayActivity.LIVE_URL));
        assertEquals(STREAM, LivePlayActivity.LIVE_URL);
        assertEquals("abc", activity.headers.get("X-Token"));
        // a plain stream channel after it is requested without the script's header
        activity.startPlayback(0, 0, 0, false);
        assertEquals("http://127.0.0.1:9/plain.mp4", LivePlayActivity.LIVE_URL);
        // A plain channel leaves headers null, not an empty map.
        assertNull(activity.headers);
    }

    @Test
    public void jsonReplyAndWebPageChannelsPlayAndAStreamChannelHidesThePage() throws Exception {
        String json = "http://127.0.0.1:9/json.mp4";
        String page = base + "/page";
        // Four channels: plain, inline reply with the URL key, inline reply with a page key, plain
        // again; each DPAD_DOWN moves one channel on from index 0.
        LivePlayActivity activity = launch("http://127.0.0.1:9/first.mp4",
                inlineReply(new JSONObject().put(urlKey(), json)),
                inlineReply(new JSONObject().put(CompatHelper.decode(table, 207, 7, 653), page)),
                "http://127.0.0.1:9/stream.mp4");
        activity.startPlayback(0, 0, 0, false);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.waitFor(10, () -> json.equals(LivePlayActivity.LIVE_URL));
        assertEquals(json, LivePlayActivity.LIVE_URL);

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The page channel counts as played only once the web view exists and LIVE_URL holds the
        // page address.
        StartApp.waitFor(10, () -> activity.webView != null && page.equals(LivePlayActivity.LIVE_URL));
        assertEquals(page, LivePlayActivity.LIVE_URL);
        // The web view is attached directly to the screen's root layout.
        assertSame(activity.findViewById(R.id.live_root), activity.webView.getParent());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(page, activity.webView.getUrl());
        assertEquals(View.VISIBLE, activity.containerView.getVisibility()); // loading until the page plays
        // the browser reports the page loaded (Robolectric loads none): the loading bar goes
        android.webkit.WebView browser = (android.webkit.WebView) activity.webView.getView();
        shadowOf(browser).getWebViewClient().onPageFinished(browser, page);
        assertEquals(View.GONE, activity.containerView.getVisibility());

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://127.0.0.1:9/stream.mp4", LivePlayActivity.LIVE_URL);
        // Moving on to a stream channel hides the web view but keeps the object, which this check
        // needs to be non-null.
        assertEquals(View.GONE, activity.webView.getVisibility());
    }

    @Test
    public void channelNamedInTheServersAreaConfigPlaysThroughItsScript() throws Exception {
        short[] login = LoginActivity.getEncodedShorts();
        // The area config is an object whose one decoded key holds an array with a single site
        // entry listing 'c1' under the login table's names key.
        areaConfig = new JSONObject().put(ObjectViewHelper.decode(login, 235, 4, 1874),
                new org.json.JSONArray().put(siteEntry(ObjectViewHelper.decode(login, 239, 4, 1574)))).toString();
        ConfigServer.CONFIG_URL = base; // the server-address setting that a run passes (-Dconfig.url)
        // The test passes only if this plain-looking second address is resolved through the area
        // config served from CONFIG_URL to STREAM.
        LivePlayActivity activity = launch("http://127.0.0.1:9/plain.mp4", "http://127.0.0.1:9/area?id=5");
        activity.startPlayback(1, 0, 0, false);
        StartApp.waitFor(10, () -> STREAM.equals(LivePlayActivity.LIVE_URL));
        assertEquals(STREAM, LivePlayActivity.LIVE_URL);
    }

    @Test
    public void channelNamedInTheLocalSiteConfigPlaysThroughItsScript() throws Exception {
        // the file that the start's LiveConfigParser.loadConfig reads in the channel folder
        short[] local = tableOf(LiveConfigParser.class);
        // The file name is decoded from LiveConfigParser's table and appended to channelDir;
        // mkdirs creates its folder when it is absent.
        localConfig = new File(PlayerHolder.channelDir + CompatHelper.decode(local, 24, 14, 2050));
        localConfig.getParentFile().mkdirs();
        Files.write(localConfig.toPath(), new JSONObject().put(CompatHelper.decode(local, 38, 4, 2896),
                new org.json.JSONArray().put(new JSONObject()) // an entry without aliases is passed over
                        .put(siteEntry(CompatHelper.decode(local, 51, 4, 3116))))
                .toString().getBytes(StandardCharsets.UTF_8));
        // The second address is expected to reach STREAM through the site entry written to the
        // local file.
        LivePlayActivity activity = launch("http://127.0.0.1:9/plain.mp4", "http://127.0.0.1:9/local?id=5");
        activity.startPlayback(1, 0, 0, false);
        StartApp.waitFor(10, () -> STREAM.equals(LivePlayActivity.LIVE_URL));
        assertEquals(STREAM, LivePlayActivity.LIVE_URL);
    }

    @Test
    public void addressWhoseScriptIsMissingShowsTheMessageAndPlaysNothing() throws Exception {
        LivePlayActivity activity = launch(scriptAddress("", "nosuch"));
        // Captured before playback so the test can check that the failed channel changes nothing.
        String playing = LivePlayActivity.LIVE_URL;
        activity.startPlayback(0, 0, 0, false);
        // ToastUtils.textView is static and checked for null first; the message is matched by
        // containing the script name.
        StartApp.waitFor(10, () -> ToastUtils.textView != null && ToastUtils.textView.getText().toString().contains("nosuch"));
        assertTrue(ToastUtils.textView.getText().toString().contains("nosuch"));
        assertEquals(playing, LivePlayActivity.LIVE_URL);
    }
}
