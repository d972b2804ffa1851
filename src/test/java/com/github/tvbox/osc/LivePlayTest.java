/*
 * Serves a two-group M3U list from a local HTTP server, starts the app on its address and checks
 * that the screen's visible texts include both group names and a channel name. The server is
 * stopped in the finally block, so a failed assertion does not leave its port bound for the next
 * test.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class LivePlayTest {
    @Test
    public void startsAndShowsTheGroupsAndChannelsOfAnEnteredSource() throws Exception {
        // The test checks only the shown names, so nothing here depends on the port 9 stream
        // addresses answering.
        HttpServer server = StartApp.serve("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",Channel One\nhttp://127.0.0.1:9/one.mp4\n"
                + "#EXTINF:-1 group-title=\"Sports\",Channel Two\nhttp://127.0.0.1:9/two.mp4\n");
        try {
            LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
            List<String> texts = StartApp.visibleTexts(activity);
            assertTrue(texts.toString(), texts.contains("News"));
            assertTrue(texts.toString(), texts.contains("Sports"));
            assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("Channel")));
        } finally {
            server.stop(0);
        }
    }
}
