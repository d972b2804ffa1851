/*
 * Calls refreshPosition on the owning LiveChannelHolder each time this list's scroll state
 * changes.
 */
package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class EpgListScrollListener extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public EpgListScrollListener(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // There is no filter on newState, so starting, settling and stopping each trigger a
        // refresh.
        super.onScrollStateChanged(rv, newState);
        this.owner.refreshPosition();
    }
}
