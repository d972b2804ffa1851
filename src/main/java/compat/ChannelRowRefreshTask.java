/*
 * Marks one row of LivePlayActivity's channel list as changed so the RecyclerView rebinds it.
 */
package compat;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

public final class ChannelRowRefreshTask implements Runnable {
    public final int position;

    public ChannelRowRefreshTask(int i) {
        this.position = i;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = LivePlayActivity.containerHolder.channelAdapter;
        // Passing a payload makes this a partial rebind of the row rather than a full one.
        Integer payload = 0;
        adapter.notifyItemChanged(this.position, payload);
    }
}
