/*
 * Hands each scroll-state change of a RecyclerView to the owning LiveChannelHolder as a
 * refreshPosition call.
 */
package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class OwnerScrollListener5 extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public OwnerScrollListener5(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // The superclass is called first, then the refresh runs without checking which state was
        // entered.
        super.onScrollStateChanged(rv, newState);
        this.owner.refreshPosition();
    }
}
