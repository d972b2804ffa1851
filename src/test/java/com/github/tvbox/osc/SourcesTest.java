/*
 * Starts the app with a served M3U list through StartApp.launch and drives the source popup that
 * the menu key opens. The tests add a second source in the address dialog and switch it on,
 * long-press a source to drop its cached copy, and check the channel panel's timeout. Before each
 * test two local servers start, each serving a list under its own group name, so that the group
 * names that show reveal which sources loaded. Channels and saved addresses are cleared first
 * because the screen keeps them in statics. A reload is detected when activity.task becomes a
 * different LivePlayTask object.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.PlayerHolder;
import app.live.config.LiveConfig;
import app.live.dialog.LiveAddressDialog;
import app.live.dialog.LiveChannelHolder;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import compat.LivePlayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Managing the saved sources while channels show, from a fresh start of the app (StartApp.launch). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SourcesTest {
    /**
     * Serves channel One in group News; second serves Two in group Films.
     */
    private HttpServer first;
    private HttpServer second;

    @Before
    public void freshProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
        // Each server takes a free port, which url reads back.
        first = StartApp.serve("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n");
        second = StartApp.serve("#EXTM3U\n#EXTINF:-1 group-title=\"Films\",Two\nhttp://127.0.0.1:9/two.mp4\n");
    }

    @After
    public void stopServers() {
        first.stop(0);
        second.stop(0);
    }

    @Test
    public void sourceAddedFromThePopupAndClosedWithBackShowsBesideTheFirst() throws Exception {
        LivePlayActivity activity = StartApp.launch(url(first));
        activity.onBackPressed(); // closes the channel panel that launch opened
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        // The first child of the popup's settings view is the address-management row.
        TextView addressRow = (TextView) ((ViewGroup) LivePlayActivity.sourceListPopup.settingsPopup.getContentView()).getChildAt(0);
        assertEquals(activity.getString(R.string.address_manage), addressRow.getText().toString());
        addressRow.performClick();
        StartApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiveAddressDialog);
        // Opening the address dialog hides the popup.
        assertFalse(LivePlayActivity.sourceListPopup.settingsPopup.isShowing());
        ((EditText) dialog.findViewById(R.id.address_name)).setText("second");
        ((EditText) dialog.findViewById(R.id.address_url)).setText(url(second));
        dialog.findViewById(R.id.address_save).performClick();
        StartApp.idle();

        // the playing channel's player reports meanwhile; the changed sources still load when Back closes
        activity.playerEventListener.onPrepared();
        // The task before Back; a different object afterwards means the sources were loaded again.
        LivePlayTask before = activity.task;
        // Back goes to the dialog itself as a down and up pair, as a remote sends it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartApp.idle();
        assertFalse(dialog.isShowing());
        assertNotSame(before, activity.task);

        // switched on in the popup, its groups show beside the first's
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        LiveScreenTest.layout(sources);
        // Two rows: the first source and the one just saved.
        assertEquals(2, sources.getChildCount());
        sources.getChildAt(1).performClick();
        // Clicking the second row switches it on; two channels, one from each list, show that both
        // sources loaded.
        StartApp.waitFor(20, () -> LiveChannelHolder.channels.size() == 2);
        // Closes the popup so that ENTER opens the channel panel, whose group names are then read.
        LivePlayActivity.sourceListPopup.settingsPopup.dismiss();
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        List<String> texts = StartApp.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("News"));
        assertTrue(texts.toString(), texts.contains("Films"));
    }

    @Test
    public void longPressOnASourceRowDeletesItsCachedCopyAndTheChannelsReload() throws Exception {
        LivePlayActivity activity = StartApp.launch(url(first));
        activity.onBackPressed(); // closes the channel panel that launch opened
        // The cached copy's file name starts with the source's item id.
        String id = LiveConfig.getInstance().addresses.get(0).getItemId();
        File[] cached = new File(PlayerHolder.cacheDir).listFiles(file -> file.getName().startsWith(id));
        assertEquals(1, cached.length); // the source's copy, written as its channels loaded
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        LiveScreenTest.layout(sources);
        LivePlayTask loaded = activity.task;

        // without a cached copy nothing changes
        assertTrue(cached[0].delete());
        sources.getChildAt(0).performLongClick();
        // Waits a full second with a condition that never holds, so that a reload, had the long
        // press started one, would have time to replace the task.
        StartApp.waitFor(1, () -> false);
        assertSame(loaded, activity.task);

        // With an empty copy back in place, the long press deletes it and a reload follows within
        // 5 s.
        assertTrue(cached[0].createNewFile());
        sources.getChildAt(0).performLongClick();
        StartApp.waitFor(5, () -> activity.task != loaded);
        assertNotSame(loaded, activity.task);
    }

    @Test
    public void channelPanelHidesItselfAfterTheTimeout() throws Exception {
        LivePlayActivity activity = StartApp.launch(url(first)); // ends with the panel opened by OK
        assertEquals(View.VISIBLE, activity.containerLayout.getVisibility());
        // Moves the looper's clock six seconds, so the panel's hide, posted after launch opened
        // it, has run by the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.containerLayout.getVisibility());
    }

    private static String url(HttpServer server) {
        // /list is the path where StartApp.serve serves the text.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
    }
}
