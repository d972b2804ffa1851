package app.live.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

/** Channel list of the live screen. */
public final class ChannelView extends CustomRecyclerView {
    /** Rows shown (the adapter's count when last refreshed). */
    public int count;

    public ChannelView(Context context) {
        super(context);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls so that row {@code position} is the first shown. */
    public void scrollTo(int position) {
        count = getItemCount();
        if (position >= 0 && position < count) {
            scrollToPosition(position);
        }
    }

    /** Redraws all rows from the adapter's data, on the UI thread (the source loader calls it from its own). */
    public void refresh() {
        post(() -> {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            count = getItemCount();
        });
    }
}
