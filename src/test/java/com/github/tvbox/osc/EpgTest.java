/*
 * Tests start the app on LIST, served from a temporary folder with an XMLTV guide, and check the
 * info bar's current and next programme texts and the guide's rows. The three channels are checked
 * in turn, and a second test covers a guide that cannot be fetched. freshStart, launch and
 * programme are package-level statics that CatchUpTest also uses. freshStart resets the statics a
 * new process would start without and stops the served list. rows reads the channel holder's
 * adapter items, but only while the guide view is bound to that adapter.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.live.dialog.LiveChannelHolder;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The programme guide from the start: an m3u list whose header names an XMLTV guide served beside it, one
 * channel matched by its tvg-id, one by its name, one without programmes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgTest {
    /**
     * The first channel matches the guide by tvg-id news.id. The second has no tvg-id and matches
     * only by name, through the display-name of channel id sport. The third has no guide entry.
     */
    private static final String LIST = "#EXTM3U x-tvg-url=\"http://127.0.0.1:{port}/epg.xml\"\n"
            + "#EXTINF:-1 tvg-id=\"news.id\" group-title=\"All\",News One\nhttp://127.0.0.1:9/one.mp4\n"
            + "#EXTINF:-1 group-title=\"All\",Sport Two\nhttp://127.0.0.1:9/two.mp4\n"
            + "#EXTINF:-1 group-title=\"All\",Quiet Three\nhttp://127.0.0.1:9/three.mp4\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static so that the static freshStart can stop it, including for CatchUpTest, which launches
     * through this class.
     */
    private static HttpServer server;

    @Before
    @After
    public void freshProcess() throws Exception {
        freshStart();
    }

    /** The loaded channels, saved addresses and the list's server stay in statics, which a new process would not have. */
    static void freshStart() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Test
    public void infoBarAndGuideShowThePlayingChannelsProgrammes() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The current whole minute plus two minutes, so the first programmes are on now and the
        // second ones come next.
        long switchAt = day.getTimeInMillis() + 120000L; // the next programmes start in two minutes
        long end = switchAt + 120000L;
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long midnight = day.getTimeInMillis();
        LivePlayActivity activity = launch(folder.getRoot(), LIST, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n"
                + "<channel id=\"news.id\"><display-name>World News</display-name></channel>\n"
                + "<channel id=\"sport\"><display-name>Sport Two</display-name></channel>\n"
                + programme("news.id", midnight, switchAt, "Early News")
                + programme("news.id", switchAt, end, "Noon News")
                + programme("sport", midnight, switchAt, "Match")
                + programme("sport", switchAt, end, "Highlights")
                + "</tv>\n");
        activity.onBackPressed(); // closes the channel panel that launch opened

        // The guide is fetched after the list, so the test waits until the info bar shows its
        // first title.
        StartApp.waitFor(10, () -> text(activity, R.id.tv_current_program).contains("Early News"));
        // Only the end is checked, because the label holds the title after other text.
        assertTrue(text(activity, R.id.tv_current_program), text(activity, R.id.tv_current_program).endsWith("Early News"));
        assertTrue(text(activity, R.id.tv_next_program), text(activity, R.id.tv_next_program).endsWith("Noon News"));

        StartApp.press(activity, KeyEvent.KEYCODE_GUIDE);
        RecyclerView guide = activity.findViewById(R.id.mEpgGridView);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(rows(guide).contains("Early News") && rows(guide).contains("Noon News"));
        // Closes the guide before the channel is changed.
        activity.onBackPressed();

        // Moves to Sport Two, which the guide knows only by its display name.
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(text(activity, R.id.tv_current_program).endsWith("Match"));
        assertTrue(text(activity, R.id.tv_next_program).endsWith("Highlights"));
        // No row may still mention News, so the previous channel's programmes must be gone.
        assertTrue(rows(guide).contains("Match") && !rows(guide).contains("News"));

        // a channel the guide does not know shows nothing of the one before
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Quiet Three has no guide entry, so the labels and rows must be empty rather than still
        // showing Sport Two's programmes.
        assertEquals("", text(activity, R.id.tv_current_program));
        assertEquals("", text(activity, R.id.tv_next_program));
        assertEquals("", rows(guide));
    }

    @Test
    public void aGuideThatCannotBeFetchedLeavesTheChannelsPlayingWithoutProgrammes() throws Exception {
        // no epg.xml beside the list: the guide address answers 404
        LivePlayActivity activity = launch(folder.getRoot(), LIST, null);
        activity.onBackPressed();
        // The condition never holds, so this waits two seconds for the failed guide fetch to
        // finish.
        StartApp.waitFor(2, () -> false);
        assertEquals("News One", text(activity, R.id.tv_channel_name));
        assertEquals("", text(activity, R.id.tv_current_program));
        assertEquals("", rows(activity.findViewById(R.id.mEpgGridView)));
    }

    /** Starts the app on list, served with the guide xml (when given) beside it as epg.xml. */
    static LivePlayActivity launch(File folder, String list, String xml) throws Exception {
        // With no XML no epg.xml is written, so the guide address answers 404.
        if (xml != null) {
            Files.write(new File(folder, "epg.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        server = StartApp.serve(list, folder);
        return StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
    }

    static String programme(String channel, long start, long end, String title) {
        // XMLTV times: fourteen digits, a space and the zone offset such as +0100, formatted in
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        return "<programme channel=\"" + channel + "\" start=\"" + format.format(start) + "\" stop=\""
                + format.format(end) + "\"><title>" + title + "</title></programme>\n";
    }

    private static String text(LivePlayActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The programme rows the guide's adapter holds, one a line. */
    private static String rows(RecyclerView guide) {
        StringBuilder rows = new StringBuilder();
        // One line per item, using each item's toString.
        for (Object row : LivePlayActivity.channelHolder.adapter.items) {
            rows.append(row).append('\n');
        }
        // Returns a marker when the guide view uses another adapter, so assertions fail instead of
        // passing on the wrong list.
        return guide.getAdapter() == LivePlayActivity.channelHolder.adapter ? rows.toString() : "not the guide's adapter";
    }
}
