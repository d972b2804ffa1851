/*
 * Tests for the live screen's blue-key display list and its yellow-key cache list, driven through
 * key presses and row clicks. The display list's checks cover the mode stored in ApiConfig, the
 * highlight colour, a repeat fetch of the source config and the chosen theme. The cache list's
 * check covers files deleted under PlayerHolder.cacheDir. launchWithList serves a one-channel list
 * and starts on it, while openList presses a key and returns the laid-out rows of the newest
 * dialog. The static channel list and saved addresses are cleared before each test, and stopServer
 * clears them again after it.
 */
package com.github.tvbox.osc;

import static com.github.tvbox.osc.LiveScreenTest.layout;
import static com.github.tvbox.osc.LiveScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.live.ApiConfig;
import app.live.PlayerHolder;
import app.live.dialog.ConfirmDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.ThemeSelectDialog;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** The display panel (blue key), its colour themes and the clear-cache menu (yellow key) of the live screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class DisplayPanelTest {
    /**
     * Set only by launchWithList; tests that launch with an empty address leave it null.
     */
    private HttpServer server;

    @Before
    public void freshProcess() throws Exception {
        LiveChannelHolder.channels.clear();
        LiveScreenTest.forgetSavedAddresses();
    }

    /** Also leaves no loaded channels to the next test class, which may start on an empty screen. */
    @After
    public void stopServer() throws Exception {
        // Null for the tests that start on an empty address, so there is nothing to stop.
        if (server != null) {
            server.stop(0);
        }
        freshProcess();
    }

    @Test
    public void displayOptionIsStoredAndMarkedAndTheThirdFetchesTheSourceConfigAgain() throws Exception {
        LivePlayActivity activity = launchWithList();
        RecyclerView rows = openList(activity, KeyEvent.KEYCODE_PROG_BLUE);
        // Rows 1 and 2 store display modes 1 and 2, and row 3 opens the theme grid.
        assertEquals(4, rows.getChildCount());

        rows.getChildAt(1).performClick();
        // Laid out again so the rows rebind and show the new marked colour.
        layout(rows);
        assertEquals(1, ApiConfig.instance().getDisplayMode());
        assertEquals(activity.getHighlightColor(), ((TextView) rows.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) rows.getChildAt(0)).getCurrentTextColor());

        // the third option fetches the selected source's config again; the channels stay as they are
        AtomicInteger fetches = new AtomicInteger();
        // Counts each fetch and answers 404, so the fetch triggered by the third option brings
        // nothing that could replace the channels.
        server.createContext("/list", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Kept by reference so the identity check below shows that the list object was not
        // swapped.
        Object loaded = LiveChannelHolder.channels.get(0);
        rows.getChildAt(2).performClick();
        StartApp.waitFor(10, () -> fetches.get() > 0);
        assertEquals(2, ApiConfig.instance().getDisplayMode());
        assertTrue(fetches.get() > 0);
        // The condition never holds, so this just waits a second, giving a late reload time to
        // replace the channels before the check.
        StartApp.waitFor(1, () -> false);
        assertTrue(LiveChannelHolder.channels.get(0) == loaded);
    }

    @Test
    public void nextStartReadsTheChosenDisplayMode() throws Exception {
        // The first start stores mode 2; the second start reads it back.
        openList(StartApp.launch(""), KeyEvent.KEYCODE_PROG_BLUE).getChildAt(2).performClick();
        // the start's daily check in display mode 2 shows a hint with player type 0, in place of refreshing the guide
        StartApp.launch("");
        // hintShown scans all toasts shown so far for the hint icon.
        StartApp.waitFor(10, DisplayPanelTest::hintShown);
        assertTrue(hintShown());
    }

    @Test
    public void chosenThemeGivesTheHighlightColourAtOnce() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        RecyclerView rows = openList(activity, KeyEvent.KEYCODE_PROG_BLUE);
        rows.getChildAt(3).performClick();
        // The latest dialog is the theme picker opened by row 3; its grid is laid out before a
        // cell is clicked.
        RecyclerView grid = ((ThemeSelectDialog) ShadowDialog.getLatestDialog()).listView;
        layout(grid);
        grid.getChildAt(5).performClick();
        assertEquals(Color.parseColor("#FF00BCD4"), activity.getHighlightColor()); // TextView_Theme5
        // the panel opened again marks the stored mode's row in that colour
        rows = openList(activity, KeyEvent.KEYCODE_PROG_BLUE);
        // No mode was chosen in this test, so row 0 carries the mark, now in the theme's colour.
        assertEquals(activity.getHighlightColor(), ((TextView) rows.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void clearCacheRowAsksFirstCancelKeepsAndOkClearsThatCache() throws Exception {
        LivePlayActivity activity = launchWithList();
        // A file placed in the cache folder, whose presence shows whether the cache was cleared.
        File stale = new File(PlayerHolder.cacheDir, "stale");
        assertTrue(stale.createNewFile());
        RecyclerView rows = openList(activity, KeyEvent.KEYCODE_PROG_YELLOW);
        // Five rows in the yellow-key list; only row 0, the clear-cache row, is used here.
        assertEquals(5, rows.getChildCount());

        rows.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.cancel).performClick();
        // Cancel closes the confirmation and keeps the folder's contents.
        assertFalse(confirm.isShowing());
        assertTrue(stale.exists());

        rows.getChildAt(0).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        File sources = new File(PlayerHolder.cacheDir);
        // Waits for both changes: the stale file gone, and the folder refilled by the reload that
        // follows the clearing.
        StartApp.waitFor(10, () -> !stale.exists() && hasFiles(sources));
        assertFalse(stale.exists());
        assertFalse(confirm.isShowing());
        // the channels load again, writing the source's cached copy into the cleared folder
        assertTrue(hasFiles(sources));
    }

    private LivePlayActivity launchWithList() throws Exception {
        server = StartApp.serve("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/one.mp4\n");
        LivePlayActivity activity = StartApp.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
        activity.onBackPressed(); // closes the channel panel that launch opened
        return activity;
    }

    /**
     * True when any shown toast's icon was created from icon_toast_hint.
     */
    private static boolean hintShown() {
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            ImageView icon = toast.getView().findViewById(R.id.ToastStytle);
            if (Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_toast_hint) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasFiles(File folder) {
        // File.list returns null when the folder does not exist, which counts as having no files.
        String[] names = folder.list();
        return names != null && names.length > 0;
    }

    /** Presses the key and returns the rows of the list dialog that it opened, laid out. */
    private static RecyclerView openList(LivePlayActivity activity, int keyCode) {
        press(activity, keyCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when the key opened no dialog, instead of reading rows from an older one.
        assertTrue(dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.track_GridView);
        layout(rows);
        return rows;
    }
}
