package app.live.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

/**
 * The saved source addresses that the settings popup's list (SourceListAdapter) shows, and the screen whose
 * channels they load: a click on a row switches that source on or off and loads the sources again (CacheCleanTask 1),
 * a long press deletes its cached copy (CacheCleanTask 0).
 */
public final class SavedSourceList {
    public final LivePlayActivity activity;
    public final LivePlayActivity liveActivity;
    public final ArrayList items = new ArrayList();
    public final ArrayList list = items;

    public SavedSourceList(LivePlayActivity activity) {
        this.activity = activity;
        this.liveActivity = activity;
    }

    /** Shows the changed items in the popup's list. */
    public void notifyDataSetChanged() {
        LivePlayActivity.sourceListPopup.sourceAdapter.notifyDataSetChanged();
    }

    /** A focusable one-text row of the live screen's lists (single-line where names may be long). */
    public static RecyclerView.ViewHolder textRow(ViewGroup parent, boolean singleLine) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setFocusable(true);
        view.setSingleLine(singleLine);
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
