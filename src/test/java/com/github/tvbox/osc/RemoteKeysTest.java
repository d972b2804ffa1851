package com.github.tvbox.osc;

import static com.github.tvbox.osc.StartApp.idle;
import static com.github.tvbox.osc.StartApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.data.LiveChannelStore;
import app.live.dialog.ChannelInfoDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.TrackSelectDialog;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The remote's keys of the live screen: INFO (channel info), SEARCH (channel search), the digits (channel number)
 * and the track keys, each pressed on the screen that a start with 12 channels in two groups shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class RemoteKeysTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File list;

    /** Empties the statics that a new process would not hold: before each test, and after it for the next class. */
    @Before
    @After
    public void freshProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
    }

    @Test
    public void infoKeyShowsThePlayingChannelAndALongPressCopiesItsAddress() throws Exception {
        LivePlayActivity activity = launchTwelve();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_INFO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChannelInfoDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Beta 8", text(dialog, R.id.nameTxt));
        assertEquals("8", text(dialog, R.id.numTxt));
        assertEquals("http://127.0.0.1:9/8.mp4", text(dialog, R.id.urlTxt));
        dialog.findViewById(R.id.urlTxt).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/8.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchKeyListsTheMatchingChannelsAndAClickPlaysOne() throws Exception {
        LivePlayActivity activity = launchTwelve();
        press(activity, KeyEvent.KEYCODE_SEARCH);
        assertTrue(activity.searchHelper.popupWindow.isShowing());
        ListView found = search(activity, "eta 1");
        assertEquals(3, found.getCount());
        assertEquals("Beta 10", found.getItemAtPosition(0));
        found.performItemClick(null, 1, 1);
        idle();
        assertFalse(activity.searchHelper.popupWindow.isShowing());
        assertEquals("http://127.0.0.1:9/11.mp4", LivePlayActivity.LIVE_URL);

        // the list changes; switching its source off and on again in the saved sources reloads the channels
        Files.write(list.toPath(), twelve("Gamma", "Delta").getBytes(StandardCharsets.UTF_8));
        switchSource(activity, () -> LiveChannelStore.getInstance().channelGroups.isEmpty());
        switchSource(activity, () -> !LiveChannelStore.getInstance().channelGroups.isEmpty());
        press(activity, KeyEvent.KEYCODE_SEARCH);
        assertEquals(0, search(activity, "eta 1").getCount());
        assertEquals(6, search(activity, "amma").getCount());
    }

    @Test
    public void typedNumberPlaysThatChannelAndAnUnknownNumberNothing() throws Exception {
        LivePlayActivity activity = launchTwelve();
        press(activity, KeyEvent.KEYCODE_1);
        press(activity, KeyEvent.KEYCODE_2);
        assertEquals("12", activity.textView.getText().toString());
        assertEquals("http://127.0.0.1:9/7.mp4", LivePlayActivity.LIVE_URL);
        wait(2);
        assertEquals("http://127.0.0.1:9/12.mp4", LivePlayActivity.LIVE_URL);
        assertEquals("Beta 12", activity.titleView.getText().toString());

        press(activity, KeyEvent.KEYCODE_3);
        wait(2);
        assertEquals("http://127.0.0.1:9/3.mp4", LivePlayActivity.LIVE_URL);

        press(activity, KeyEvent.KEYCODE_9);
        press(activity, KeyEvent.KEYCODE_9);
        wait(2);
        assertEquals("http://127.0.0.1:9/3.mp4", LivePlayActivity.LIVE_URL);
        assertEquals("3", activity.textView.getText().toString());
    }

    @Test
    public void trackKeysShowTheHintWhenThePlayerReportsNoTracks() throws Exception {
        LivePlayActivity activity = launchTwelve();
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        press(activity, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK);
        press(activity, KeyEvent.KEYCODE_CAPTIONS);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TrackSelectDialog);
    }

    /** Clicks the source in the saved-sources popup (menu key), which switches it and reloads the channels. */
    private static void switchSource(LivePlayActivity activity, BooleanSupplier reloaded) throws Exception {
        press(activity, KeyEvent.KEYCODE_MENU);
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        sources.getChildAt(sources.getChildCount() - 1).performClick();
        StartApp.waitFor(20, reloaded);
        LivePlayActivity.sourceListPopup.settingsPopup.dismiss();
    }

    /** Types the text in the search field and waits for the list of names found. */
    private static ListView search(LivePlayActivity activity, String text) throws Exception {
        View popup = activity.searchHelper.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.search_input)).setText(text);
        StartApp.waitFor(20, () -> !activity.searchHelper.searching);
        // the index's build hands its results to the UI thread just after it marks itself done
        StartApp.waitFor(1, () -> false);
        return popup.findViewById(R.id.search_list);
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A list of 12 channels, 6 in each of two groups (numbered 1..12 when loaded). */
    private static String twelve(String first, String second) {
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (int number = 1; number <= 12; number++) {
            String group = number <= 6 ? first : second;
            list.append("#EXTINF:-1 group-title=\"").append(group).append("\",").append(group).append(' ')
                    .append(number).append("\nhttp://127.0.0.1:9/").append(number).append(".mp4\n");
        }
        return list.toString();
    }

    /** Starts the app with the list of {@link #twelve} in a file and closes the channel panel that the start opens. */
    private LivePlayActivity launchTwelve() throws Exception {
        list = folder.newFile("list.m3u");
        Files.write(list.toPath(), twelve("Alpha", "Beta").getBytes(StandardCharsets.UTF_8));
        LivePlayActivity activity = StartApp.launch(list.toURI().toString());
        activity.onBackPressed();
        return activity;
    }
}
