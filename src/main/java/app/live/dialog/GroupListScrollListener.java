/*
 * Notifies the owning LiveChannelHolder on each scroll-state change of its list, so that its
 * position is refreshed.
 */
package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupListScrollListener extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public GroupListScrollListener(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // Refreshes on every state change after the superclass handling, whatever the value of
        // newState.
        super.onScrollStateChanged(rv, newState);
        this.owner.refreshPosition();
    }
}
