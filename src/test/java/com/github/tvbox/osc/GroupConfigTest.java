/*
 * Tests for a group's configuration dialog, which opens on a long press of the group's row in the
 * channel panel. Values saved there must survive a reload through the saved-sources popup and a
 * new start, and a catch-up address must use the saved offset. Other tests serve a source config
 * that lists three sources, which opens a BackupDialog grid. Its backup button imports all three
 * into the saved sources, while a row click adds that one source. newProcess stops the server and
 * clears the statics before and after each test, and openGroupConfig and saveGroupConfig are
 * package-level statics that CatchUpTest also uses.
 */
package com.github.tvbox.osc;

import static com.github.tvbox.osc.LiveScreenTest.forgetSavedAddresses;
import static com.github.tvbox.osc.LiveScreenTest.idle;
import static com.github.tvbox.osc.LiveScreenTest.layout;
import static com.github.tvbox.osc.LiveScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.CryptoUtils;
import app.live.LiveConfigLoader;
import app.live.config.LiveConfig;
import app.live.dialog.BackupDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.util.DrawGate;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import dialog.LiveGroupClickListener;
import dialog.LiveSettingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A group's configuration, opened from its row, and the grid of the sources that a source config lists. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class GroupConfigTest {
    /**
     * Set by each test; stopped by newProcess before it is replaced.
     */
    private HttpServer server;

    /** Before and after each test: the statics as a new process has them, and no list served. */
    @Before
    @After
    public void newProcess() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        LiveChannelHolder.channels.clear();
        forgetSavedAddresses();
    }

    @Test
    public void groupOffsetSavedFromItsRowStaysOverReloadAndNewStart() throws Exception {
        // Only News has a catch-up template, which lets the offset be checked through the playback
        // address; Sports has none.
        server = StartApp.serve("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\" catchup=\"append\" catchup-source=\"s=${(b)yyyyMMddHHmmss}\",One\n"
                + "http://127.0.0.1:9/one.mp4\n"
                + "#EXTINF:-1 group-title=\"Sports\",Two\nhttp://127.0.0.1:9/two.mp4\n");
        LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
        LiveSettingDialog dialog = openGroupConfig("News");
        assertEquals("News", dialog.nameInput.getText().toString());
        // 3600 is the offset part alone: one hour in seconds.
        dialog.valueInput.setText("3600");
        dialog.findViewById(R.id.setting_save).performClick();
        // Closed by the test, since the check does not rely on save closing the dialog.
        dialog.dismiss();

        // the channels load again: the source switched off and on in the saved-sources popup
        Object loaded = LiveChannelHolder.channels.get(0);
        activity.onBackPressed(); // closes the channel panel
        press(activity, KeyEvent.KEYCODE_MENU);
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        layout(sources);
        sources.getChildAt(0).performClick();
        // Waits until the first saved address is switched off before it is switched back on.
        StartApp.waitFor(5, () -> !LiveConfig.getInstance().addresses.get(0).isSelected());
        StartApp.waitFor(2, () -> false);
        sources.getChildAt(0).performClick();
        // A non-empty list whose first item is a new object means the channels were reloaded.
        StartApp.waitFor(20, () -> !LiveChannelHolder.channels.isEmpty() && LiveChannelHolder.channels.get(0) != loaded);
        LivePlayActivity.sourceListPopup.settingsPopup.dismiss();
        // Reopens the channel panel that openGroupConfig reads the group rows from.
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("3600", openGroupConfig("News").valueInput.getText().toString());
        // another group keeps its own (empty) configuration
        assertEquals("", openGroupConfig("Sports").valueInput.getText().toString());

        // a new start loads the saved source and its group's configuration
        LiveChannelHolder.channels.clear();
        forgetSavedAddresses();
        activity = StartApp.launch("");
        StartApp.waitFor(20, () -> !LiveChannelHolder.channels.isEmpty());
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("3600", openGroupConfig("News").valueInput.getText().toString());
        // the catch-up address of the group's channel starts an hour later than asked for
        activity.startPlayback(0, 0, 0, false);
        LiveChannelItem one = LivePlayActivity.channelAdapter.currentChannel;
        // For asked 1700000000 the begin is 1700003600 seconds, formatted in the default zone, so
        // the address starts an hour later than asked.
        long asked = 1700000000L;
        String begin = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date((asked + 3600) * 1000L));
        // Shows the template's s field appended to the channel address after ? and filled with the
        // shifted begin.
        assertEquals("http://127.0.0.1:9/one.mp4?s=" + begin, CryptoUtils.buildPlaybackUrl(one, asked, true));
    }

    @Test
    public void gridOfAListedSourcesConfigImportsThemIntoTheSavedSources() throws Exception {
        LivePlayActivity activity = launchWithListedSources();
        BackupDialog grid = (BackupDialog) ShadowDialog.getLatestDialog();
        // The backup button imports all listed sources and closes the grid.
        grid.findViewById(R.id.backup).performClick();
        StartApp.waitFor(5, () -> !grid.isShowing());
        assertFalse(grid.isShowing());

        // the popup lists them; switching a source there stores the whole list again
        press(activity, KeyEvent.KEYCODE_MENU);
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        layout(sources);
        // The launched source is listed first, then the three imported ones in their listed order.
        assertEquals(Arrays.asList("source", "Alpha", "Beta", "Gamma"), rowTexts(sources));
        sources.getChildAt(0).performClick();
        // Clicking a row switches that source and stores the whole list; idle lets the storing
        // finish.
        idle();

        LiveChannelHolder.channels.clear();
        forgetSavedAddresses();
        activity = StartApp.launch("");
        press(activity, KeyEvent.KEYCODE_MENU);
        layout(LivePlayActivity.sourceListPopup.listView);
        // The same four rows after a new start show the list was stored.
        assertEquals(Arrays.asList("source", "Alpha", "Beta", "Gamma"), rowTexts(LivePlayActivity.sourceListPopup.listView));
    }

    @Test
    public void aClickInTheGridAddsThatSourceAloneOnce() throws Exception {
        LivePlayActivity activity = launchWithListedSources();
        BackupDialog grid = (BackupDialog) ShadowDialog.getLatestDialog();
        grid.gridView.getChildAt(1).performClick();
        // A second click on Beta adds nothing, so it appears once.
        grid.gridView.getChildAt(1).performClick();
        grid.dismiss();
        press(activity, KeyEvent.KEYCODE_MENU);
        layout(LivePlayActivity.sourceListPopup.listView);
        assertEquals(Arrays.asList("source", "Beta"), rowTexts(LivePlayActivity.sourceListPopup.listView));
    }

    /** Starts with a source whose config lists three others (Alpha, Beta, Gamma): the grid of them opens, laid out. */
    private LivePlayActivity launchWithListedSources() throws Exception {
        // Reads the loader's static short table by reflection and uses the app's own helpers to
        // get the key names a source entry takes. Each entry then carries a source address and the
        // source's name without the test spelling out the keys.
        Field table = LiveConfigLoader.class.getDeclaredField("encodedStrings");
        table.setAccessible(true);
        short[] strings = (short[]) table.get(null);
        JSONArray listed = new JSONArray();
        for (String name : Arrays.asList("Alpha", "Beta", "Gamma")) {
            listed.put(new JSONObject().put(ObjectViewHelper.decodeObject(strings, 58, 3, 2058), "http://127.0.0.1:9/" + name)
                    .put(CallHelper.decodeCall(strings, 61, 4, 1048), name));
        }
        // The top-level key also comes from the table; it holds the array of listed sources,
        // served as the /list body.
        server = StartApp.serve(new JSONObject().put(DrawGate.decodeDraw(strings, 0, 5, 3199), listed).toString());
        LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
        BackupDialog grid = (BackupDialog) ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        layout(grid.gridView);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowTexts(grid.gridView));
        return activity;
    }

    /** Long-presses the group's row of the open channel panel; returns the configuration dialog it opens. */
    static LiveSettingDialog openGroupConfig(String group) {
        // Laid out so the group rows exist as children before they are searched.
        RecyclerView groups = LivePlayActivity.containerHolder.groupView;
        layout(groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            // Each group row is a TextView whose text is the group's name.
            if (group.equals(((TextView) row).getText().toString())) {
                row.performLongClick();
                idle();
                assertTrue(LivePlayActivity.settingDialog.isShowing());
                return (LiveSettingDialog) ShadowDialog.getLatestDialog();
            }
        }
        // Thrown when no laid-out row carries the name.
        throw new AssertionError("no row " + group);
    }

    /** Saves the group's configuration from its row, its parts (offset, extra time shift, template, host IP) joined as the dialog takes them. */
    static void saveGroupConfig(String group, String... parts) throws Exception {
        LiveSettingDialog dialog = openGroupConfig(group);
        // The separator is read the same way, from LiveGroupClickListener's table, so the joined
        // text splits as the listener expects. Parts "0", "0" and a template give offset 0, no
        // extra shift and that template.
        Field table = LiveGroupClickListener.class.getDeclaredField("encodedShorts");
        table.setAccessible(true);
        dialog.valueInput.setText(String.join(CallHelper.decodeShorts((short[]) table.get(null), 14, 1, 2999), parts));
        dialog.findViewById(R.id.setting_save).performClick();
        dialog.dismiss();
    }

    private static List<String> rowTexts(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Group and grid rows are TextViews themselves, while source popup rows hold their
            // text in address_text.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.address_text);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
