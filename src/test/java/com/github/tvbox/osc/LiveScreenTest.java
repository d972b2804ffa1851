package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.live.ApiConfig;
import app.live.ThemeDrawables;
import app.live.config.LiveConfig;
import app.live.dialog.ContainerHolder;
import app.live.dialog.LiveAddressDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.ThemeSelectDialog;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.bean.ThemeColorsItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live screen's user jobs, each run from a fresh start of the app (StartApp.launch). The screen keeps
 * its loaded channels and the saved-address list in statics, which a new start of the process would not
 * have: they are emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveScreenTest {
    private HttpServer server;

    @Before
    public void freshProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        forgetSavedAddresses();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sourceDialogSavesEditsAndClearsAddresses() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        press(activity, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiveAddressDialog);
        EditText name = dialog.findViewById(R.id.address_name);
        EditText url = dialog.findViewById(R.id.address_url);

        name.setText("first");
        url.setText("http://127.0.0.1:9/a");
        dialog.findViewById(R.id.address_save).performClick();
        idle();
        assertEquals(Arrays.asList("http://127.0.0.1:9/a"), storedUrls());
        // the same address again is refused
        dialog.findViewById(R.id.address_save).performClick();
        idle();
        assertEquals(1, storedUrls().size());

        // a row click puts it in the inputs; the next save replaces it
        RecyclerView rows = dialog.findViewById(R.id.address_list);
        layout(rows);
        rows.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:9/a", url.getText().toString());
        url.setText("http://127.0.0.1:9/b");
        dialog.findViewById(R.id.address_save).performClick();
        idle();
        assertEquals(Arrays.asList("http://127.0.0.1:9/b"), storedUrls());

        dialog.findViewById(R.id.address_clear).performClick();
        assertEquals("", name.getText().toString());
        assertEquals("", url.getText().toString());
    }

    @Test
    public void upAndDownKeysPlayThePreviousAndNextChannel() throws Exception {
        LivePlayActivity activity = launchWith("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n"
                + "#EXTINF:-1 group-title=\"News\",Two\nhttp://127.0.0.1:9/two.mp4\n"
                + "#EXTINF:-1 group-title=\"News\",Three\nhttp://127.0.0.1:9/three.mp4\n");
        activity.onBackPressed(); // closes the channel panel that launch opened
        activity.startPlayback(0, 0, 0, false);
        assertEquals("http://127.0.0.1:9/one.mp4", LivePlayActivity.LIVE_URL);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, ContainerHolder.channelIndex);
        assertEquals("http://127.0.0.1:9/two.mp4", LivePlayActivity.LIVE_URL);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // up from the first channel wraps to the last
        assertEquals(2, ContainerHolder.channelIndex);
        assertEquals("http://127.0.0.1:9/three.mp4", LivePlayActivity.LIVE_URL);
    }

    @Test
    public void savedSourcesPopupSwitchesASourceOffAgain() throws Exception {
        LivePlayActivity activity = launchWith("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n");
        assertFalse(LiveChannelHolder.channels.isEmpty());
        activity.onBackPressed();
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(LivePlayActivity.sourceListPopup.settingsPopup.isShowing());
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        layout(sources);
        sources.getChildAt(sources.getChildCount() - 1).performClick();
        idle();

        // switched off as stored, so the next start loads nothing from it
        forgetSavedAddresses();
        List<AddressItem> stored = LiveConfig.getInstance().addresses;
        assertEquals(1, stored.size());
        assertFalse(stored.get(0).isSelected());
    }

    @Test
    public void chosenThemeRecoloursTheScreenDrawables() throws Exception {
        // as in a new process, the start loads the drawables that this test's screens share
        Field drawables = ThemeDrawables.class.getDeclaredField("instance");
        drawables.setAccessible(true);
        drawables.set(null, null);
        LivePlayActivity activity = StartApp.launch("");
        press(activity, KeyEvent.KEYCODE_PROG_BLUE); // the display panel
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.track_GridView);
        layout(rows);
        rows.getChildAt(3).performClick(); // the row that opens the theme grid
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemeSelectDialog);
        RecyclerView grid = ((ThemeSelectDialog) dialog).listView;
        layout(grid);
        grid.getChildAt(3).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, ApiConfig.instance().getThemeIndex());

        // the stored theme colours the shared drawables from the next start on, the channel panel's backgrounds with them
        activity = StartApp.launch("");
        int colour = Color.parseColor(((ThemeColorsItem) ThemeDrawables.themeColorPairs.get(3)).getHexValue());
        int expected = Color.argb((int) (0.95f * 255.0f), Color.red(colour), Color.green(colour), Color.blue(colour));
        assertEquals(expected, ThemeDrawables.dialogDrawable.getColor().getDefaultColor());
        GradientDrawable groups = (GradientDrawable) activity.findViewById(R.id.mGroupGridView).getBackground();
        assertEquals(Color.argb((int) (0.9f * 255.0f), Color.red(colour), Color.green(colour), Color.blue(colour)),
                groups.getColor().getDefaultColor());
    }

    private LivePlayActivity launchWith(String list) throws Exception {
        server = StartApp.serve(list);
        return StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
    }

    /** Drops the address list read once per process, so that the next read comes from storage. */
    static void forgetSavedAddresses() throws Exception {
        Field instance = LiveConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The stored address list as a new process reads it; the screen keeps working on its own list. */
    private static List<String> storedUrls() throws Exception {
        Field instance = LiveConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object inUse = instance.get(null);
        instance.set(null, null);
        List<String> urls = new ArrayList<>();
        for (AddressItem item : LiveConfig.getInstance().addresses) {
            urls.add(item.getLiveUrl());
        }
        instance.set(null, inUse);
        return urls;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 720);
        idle();
    }

    static void press(LivePlayActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
