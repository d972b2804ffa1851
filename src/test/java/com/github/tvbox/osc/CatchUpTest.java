/*
 * Robolectric tests start the live screen on a one-channel m3u list and check which address
 * catch-up plays. The list is served with a guide holding a past show, from midnight to the
 * current minute, and a live show lasting the next two minutes. launch builds both documents and
 * records minute and midnight. The tests format those two fields into the playseek range they
 * expect. The played address is read from the statics LivePlayActivity.LIVE_URL and
 * ChannelInfoDialog.seekbackUrl, so freshProcess resets the shared statics and the served list on
 * both sides of every test.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.live.dialog.ChannelInfoDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.TimeShiftBar;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Catch-up and time shift from the start: a channel whose m3u line gives a catch-up template, and today's
 * guide for it. A past programme row plays the address built from its times; the time-shift bar's seek plays
 * the address from the chosen time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class CatchUpTest {
    private static final String URL = "http://127.0.0.1:9/one.m3u8";
    /**
     * Same pattern as the template's yyyyMMddHHmmss fields, so formatting midnight and minute
     * gives the exact text expected after playseek=.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The current time truncated to the whole minute, set by launch; the past show ends here and
     * the live show starts here.
     */
    private long minute;
    /**
     * Start of today in the default time zone, set by launch; the past show begins here.
     */
    private long midnight;

    /**
     * Running at both ends means a test neither inherits nor leaves loaded channels, saved
     * addresses or a running server.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        EpgTest.freshStart();
    }

    @Test
    public void aPastProgrammeRowPlaysTheCatchUpAddressOfItsTimes() throws Exception {
        LivePlayActivity activity = launch();
        StartApp.press(activity, KeyEvent.KEYCODE_GUIDE);
        RecyclerView guide = activity.findViewById(R.id.mEpgGridView);
        LiveScreenTest.layout(guide);

        // the programme on now is live already: nothing changes
        guide.getChildAt(1).performClick();
        // The row's click leaves LIVE_URL at the channel's plain address from the m3u line.
        assertEquals(URL, LivePlayActivity.LIVE_URL);

        // Row 0 is the past show, so its begin and end fill the template; if minute is 14:25:00,
        // the range ends in ...142500.
        guide.getChildAt(0).performClick();
        String url = LivePlayActivity.LIVE_URL;
        assertTrue(url, url.startsWith(URL) && url.contains("playseek=" + TIME.format(midnight) + "-" + TIME.format(minute)));
        assertEquals(url, ChannelInfoDialog.seekbackUrl);
        // Starting catch-up from the guide hides the channel panel container.
        assertEquals(View.GONE, activity.findViewById(R.id.live_container).getVisibility());
    }

    @Test
    public void timeShiftBarOpensWhenTimeShiftIsOnAndItsSeekPlaysTheShiftedAddress() throws Exception {
        LivePlayActivity activity = launch();
        // A static field, so it is the bar of the activity just launched.
        TimeShiftBar bar = LivePlayActivity.timeShiftBar;
        StartApp.press(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertFalse(bar.popup.isShowing()); // time shift is off until a setting turns it on

        // the time-shift list of the settings key stores its second choice
        SettingsListTest.openList(activity, 1).getChildAt(1).performClick();
        // Lets the stored choice settle before the settings dialog is closed and the key is
        // pressed again.
        StartApp.idle();
        ShadowDialog.getLatestDialog().dismiss();
        StartApp.press(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertTrue(bar.popup.isShowing());
        // One second per step over a day: 86400 steps, with progress at the maximum meaning now.
        assertEquals(86400, bar.seekBar.getMax());
        assertEquals(86400, bar.seekBar.getProgress());

        // a touch on the bar's middle: twelve hours back
        LiveScreenTest.layout(bar.seekBar);
        long time = SystemClock.uptimeMillis();
        // x 640 is the middle of the 1280dp-wide landscape screen at mdpi, so the progress lands
        // near 43200, twelve hours back.
        bar.seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 640, 10, 0));
        bar.seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 640, 10, 0));
        StartApp.idle();
        // Turns the bar's progress back into a clock time: now minus a day plus progress seconds;
        // progress 43200 gives twelve hours ago.
        long chosen = System.currentTimeMillis() - 86400000L + bar.seekBar.getProgress() * 1000L;
        String url = LivePlayActivity.LIVE_URL;
        assertTrue(bar.seekBar.getProgress() < 86400);
        // Only the first 11 characters are compared, down to the tens digit of the minute, so
        // small differences between this clock reading and the app's do not fail the test.
        assertTrue(url, url.startsWith(URL) && url.contains("playseek=" + TIME.format(chosen).substring(0, 11)));
        assertEquals(url, ChannelInfoDialog.seekbackUrl);
    }

    @Test
    public void aGroupsPlaybackTemplateGivesItsChannelsCatchUp() throws Exception {
        // An empty string gives the m3u line no catch-up attributes, so any catch-up must come
        // from the group's configuration.
        LivePlayActivity activity = launch("");
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        // Parts are offset 0, extra time shift 0 and the same template the default launch puts on
        // the m3u line.
        GroupConfigTest.saveGroupConfig("All", "0", "0", "playseek=${(b)yyyyMMddHHmmss}-${(e)yyyyMMddHHmmss}");
        activity.onBackPressed(); // closes the channel panel
        StartApp.press(activity, KeyEvent.KEYCODE_GUIDE);
        RecyclerView guide = activity.findViewById(R.id.mEpgGridView);
        LiveScreenTest.layout(guide);
        guide.getChildAt(0).performClick();
        String url = LivePlayActivity.LIVE_URL;
        // Expects the same range as the m3u-attribute test, showing that the group template alone
        // produces it.
        assertTrue(url, url.startsWith(URL) && url.contains("playseek=" + TIME.format(midnight) + "-" + TIME.format(minute)));
        assertEquals(url, ChannelInfoDialog.seekbackUrl);
    }

    private LivePlayActivity launch() throws Exception {
        // Append mode with a template whose b and e fields take the programme's begin and end
        // times.
        return launch("catchup=\"append\" catchup-source=\"playseek=${(b)yyyyMMddHHmmss}-${(e)yyyyMMddHHmmss}\" ");
    }

    /** Starts with a list of one channel whose m3u line has the given catch-up attributes, and today's guide for it. */
    private LivePlayActivity launch(String catchUp) throws Exception {
        Calendar day = Calendar.getInstance();
        // Seconds and milliseconds are cleared so that minute and midnight format to whole-minute
        // values that the assertions can match exactly.
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        minute = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        midnight = day.getTimeInMillis();
        // The guide XML is written beside the list as epg.xml, and the header's x-tvg-url names
        // it.
        LivePlayActivity activity = EpgTest.launch(folder.getRoot(), "#EXTM3U x-tvg-url=\"http://127.0.0.1:{port}/epg.xml\"\n"
                + "#EXTINF:-1 group-title=\"All\" " + catchUp + ",News One\n" + URL + "\n",
                "<tv>\n<channel id=\"one\"><display-name>News One</display-name></channel>\n"
                + EpgTest.programme("one", midnight, minute, "Past Show")
                + EpgTest.programme("one", minute, minute + 120000L, "Live Show") + "</tv>\n");
        activity.onBackPressed(); // closes the channel panel that launch opened
        // More than one row in the holder's adapter means both of the guide's programmes have
        // loaded.
        StartApp.waitFor(10, () -> LivePlayActivity.channelHolder.adapter.getItemCount() > 1);
        return activity;
    }
}
