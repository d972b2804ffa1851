/*
 * Forwards every scroll-state change of a RecyclerView to its LiveChannelHolder, so the holder can
 * recompute its position.
 */
package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelListScrollListener extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public ChannelListScrollListener(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // The superclass runs first, and refreshPosition is called for each new state, not only
        // when scrolling stops.
        super.onScrollStateChanged(rv, newState);
        this.owner.refreshPosition();
    }
}
