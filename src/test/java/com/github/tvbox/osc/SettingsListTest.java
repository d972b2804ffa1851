/*
 * Opens each settings list as a user does, through the live screen's settings key and then its
 * menu, as openList does. The tests check which row is marked, that a click stores the choice
 * where the list reads it back, that Back stores nothing, and that the web-renderer list closes
 * the screen. A row counts as marked when its text is drawn in the activity's highlight colour,
 * and markedRow fails if more than one row matches. Each test starts from a cleared channel list,
 * so launches without a source load nothing.
 */
package com.github.tvbox.osc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.ApiConfig;
import app.live.dialog.BootSettingDialog;
import app.live.dialog.ChooserDialog;
import app.live.dialog.LiveChannelHolder;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import dialog.PlayerTypeDialog;
import dialog.SettingsListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings lists, opened from the live screen's settings key as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsListTest {

    @Before
    public void freshProcess() {
        LiveChannelHolder.channels.clear(); // no channel plays: these starts load no source
    }

    @Test
    public void timeShiftChoiceIsStoredAndMarkedAfterANewStart() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        // List 1 is the time-shift list; its first rows read Off and 2 h, and Off is marked until
        // a choice is stored.
        RecyclerView list = openList(activity, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsListDialog);
        assertEquals(List.of("Off", "2 h"), rowTexts(list).subList(0, 2));
        assertEquals(0, markedRow(activity, list));

        // Back without choosing stores nothing
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A list opened again reads the stored value, so row 0 still being marked shows that Back
        // stored nothing.
        assertEquals(0, markedRow(activity, openList(activity, 1)));

        list = openList(activity, 1);
        list.getChildAt(1).performClick();
        idle();
        // Row 1 is stored as index 1, the same number as the row.
        assertEquals(1, ApiConfig.getInstance().storedTimeShiftIndex());

        // A second launch reads the stored index back, so row 1 is marked in its list.
        LivePlayActivity again = StartApp.launch("");
        assertEquals(1, markedRow(again, openList(again, 1)));
    }

    @Test
    public void eachListStoresItsChoiceUnderTheKeyItReads() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        // Indexed by list number. The loop skips list 1, which the test above covers, so its slot
        // is null.
        Class<?>[] shells = {SettingsListDialog.class, null, PlayerTypeDialog.class, BootSettingDialog.class};
        for (int which : new int[] {0, 2, 3}) {
            RecyclerView list = openList(activity, which);
            assertEquals(shells[which], ShadowDialog.getLatestDialog().getClass());
            assertEquals(0, markedRow(activity, list));
            // In any list of two or more rows the last row differs from the default row 0, so a
            // mark there shows that the click was stored.
            int last = list.getChildCount() - 1;
            list.getChildAt(last).performClick();
            idle();
            // Closes the list's dialog before openList presses the settings key again for the
            // check.
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(last, markedRow(activity, openList(activity, which)));
        }
    }

    @Test
    public void webRendererListClosesTheLiveScreen() throws Exception {
        LivePlayActivity activity = StartApp.launch("");
        RecyclerView list = openList(activity, 4);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ChooserDialog);
        // The renderer list has three rows, with row 0 marked at first; the third row is clicked.
        assertEquals(3, list.getChildCount());
        assertEquals(0, markedRow(activity, list));
        list.getChildAt(2).performClick();
        idle();
        assertFalse(chooser.isShowing());
        // Choosing a renderer closes both the chooser and the live screen.
        assertTrue(activity.isFinishing());
    }

    /** Presses the settings key, picks list {@code which} from its menu and returns the opened list, laid out. */
    static RecyclerView openList(LivePlayActivity activity, int which) {
        // The settings key opens an AlertDialog menu; clickOnItem picks entry which, and the
        // list's own dialog then becomes the latest dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SETTINGS));
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The list is the first child of the dialog's content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Measuring and laying out by hand at 640 by 720 makes the RecyclerView create its row
        // views; before that it has no children to read or click.
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 720);
        // Runs anything the layout posted before the caller reads the rows.
        idle();
        return list;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The one row drawn in the highlight colour (the stored choice), -1 for none. */
    private static int markedRow(LivePlayActivity activity, RecyclerView list) {
        // Stays -1 when no row is in the highlight colour.
        int marked = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A second match fails the assertion, so the result is the single marked row.
            if (((TextView) list.getChildAt(i)).getCurrentTextColor() == activity.getHighlightColor()) {
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
