/*
 * Scroll listener that tells its LiveChannelHolder to refresh its position whenever the scroll
 * state changes.
 */
package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class OwnerScrollListener4 extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public OwnerScrollListener4(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // Every state change, including the return to idle, leads to one refreshPosition call.
        super.onScrollStateChanged(rv, newState);
        this.owner.refreshPosition();
    }
}
