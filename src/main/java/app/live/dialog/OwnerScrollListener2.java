package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class OwnerScrollListener2 extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public OwnerScrollListener2(LiveChannelHolder self) {
        this.owner = self;
    }

    /**
     * Any scroll state change, whatever the new state, makes the owner recompute its position.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView rv, int dx) {
        super.onScrollStateChanged(rv, dx);
        this.owner.refreshPosition();
    }
}
