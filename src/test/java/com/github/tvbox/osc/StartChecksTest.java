/*
 * Drives the live screen through StartApp launches under Robolectric and checks its two start-time
 * dialogs. The update dialog depends on an update description served by a local HttpServer whose
 * address the config names. The crash dialog follows an uncaught exception thrown on another
 * thread. Every test starts and ends with the channel list cleared and saved addresses forgotten,
 * so each launch behaves like a fresh process. startWithUpdate builds the served JSON with key
 * names read from UpdateChecker at run time.
 */
package com.github.tvbox.osc;

import static com.github.tvbox.osc.LiveScreenTest.forgetSavedAddresses;
import static com.github.tvbox.osc.LiveScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import app.live.dialog.CrashDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.RuntimeGate;
import app.live.dialog.UpdateChecker;
import app.live.dialog.UpdateDialog;
import app.live.util.DrawGate;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;

/** The checks of the live screen's start: the app update (from the config's address) and the last crash's report. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartChecksTest {
    /**
     * The server the current test started; endProcess stops whichever one this field holds last.
     */
    private HttpServer server;

    @Before
    public void newProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        forgetSavedAddresses();
    }

    /** The next test starts as a new process, with no update description served. */
    @After
    public void endProcess() throws Exception {
        // Reusing newProcess resets the same static state as before a test, so nothing one test
        // leaves behind reaches the next.
        newProcess();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void requiredUpdateOpensTheDialogWithItsText() throws Exception {
        startWithUpdate(true, "Version 7: a new guide");
        // The test waits for the dialog instead of asserting right after launch; the size text
        // checked below is the "12 MB" that startWithUpdate served.
        StartApp.waitFor(10, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("Version 7: a new guide", ((TextView) dialog.findViewById(R.id.mes)).getText().toString());
        assertEquals("12 MB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void updateNotRequiredOrUnreachableOpensNothing() throws Exception {
        LivePlayActivity activity = startWithUpdate(false, "Version 7: optional");
        // The message being set while no dialog opens shows the description was fetched and read,
        // which tells "not required" apart from "never fetched".
        StartApp.waitFor(10, () -> "Version 7: optional".equals(UpdateDialog.message));
        assertEquals("Version 7: optional", UpdateDialog.message);
        // Letting pending work run first means a dialog opened late would still be caught by the
        // assertion below.
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(activity.isFinishing());

        // an address that does not answer: no dialog, and the channels of a source still load
        endProcess();
        // This second start points updateUrl at an address that does not answer, while the channel
        // list comes from a new local server.
        StartApp.useConfig(new JSONObject().put("updateUrl", "http://127.0.0.1:9/update").toString());
        server = StartApp.serve("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n");
        activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
        // A condition that never holds makes waitFor simply wait out its whole bound, giving the
        // failing update request time to finish.
        StartApp.waitFor(3, () -> false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // "News" is the group-title in the served playlist, so seeing it shows channels loaded
        // despite the failed update fetch.
        assertTrue(StartApp.visibleTexts(activity).contains("News"));
    }

    @Test
    public void uncaughtExceptionIsReportedAtTheNextStart() throws Exception {
        StartApp.launch("");
        Thread failing = new Thread(() -> {
            throw new IllegalStateException("broken on purpose");
        });
        failing.start();
        // Joining ensures the thread's uncaught exception has been handled before the second
        // launch looks for a report.
        failing.join();

        LivePlayActivity activity = StartApp.launch("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CrashDialog && dialog.isShowing());
        // opened while the live screen was created, it is among the windows that the start prints
        assertTrue(StartApp.windows().contains(dialog.getWindow().getDecorView()));
        TextView text = dialog.findViewById(R.id.Crash_text);
        assertTrue(text.getText().toString().startsWith("java.lang.IllegalStateException: broken on purpose"));

        // The long press copies the crash text; the clipboard's first item must equal the whole
        // text.
        text.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a click ends the app; the exit is stopped here so that the test runner lives on
        SecurityManager previous = System.getSecurityManager();
        // The replacement grants every permission and turns only an exit into a SecurityException
        // carrying the status; the finally block restores the previous manager even when an
        // assertion fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            text.performClick();
            fail("the click did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // reported once: the start after it opens no dialog
        StartApp.launch("");
        // The same dialog object still being the latest shows this launch opened no new one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /**
     * Starts the app with a config whose update address serves an update description (in the form that
     * UpdateChecker reads, its names read from UpdateChecker at run time) of a newer version.
     */
    private LivePlayActivity startWithUpdate(boolean required, String message) throws Exception {
        // Reads UpdateChecker's private static ENCODED table by reflection; each decode call below
        // takes that table and three numbers passed as they stand.
        Field table = UpdateChecker.class.getDeclaredField("ENCODED");
        table.setAccessible(true);
        short[] names = (short[]) table.get(null);
        JSONObject update = new JSONObject()
                .put(DrawGate.decode(names, 16, 9, 1566), required)
                .put(ObjectViewHelper.decode(names, 25, 11, 1813), 1000)
                .put(ObjectViewHelper.decode(names, 36, 9, 465), message)
                .put(RuntimeGate.decode(names, 45, 7, 1766), "12 MB")
                .put(ObjectViewHelper.decode(names, 52, 6, 1100), "http://127.0.0.1:9/update.apk");
        // The update object is nested under one more decoded name, and this body is what the
        // server answers.
        server = StartApp.serve(new JSONObject().put(ViewUtils.decode(names, 9, 6, 2787), update).toString());
        // The config's updateUrl points at this server's port, and the launch gets no source
        // address.
        StartApp.useConfig(new JSONObject().put("updateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/list").toString());
        return StartApp.launch("");
    }
}
