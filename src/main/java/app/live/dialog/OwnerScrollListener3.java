package app.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class OwnerScrollListener3 extends RecyclerView.OnScrollListener {
    public final LiveChannelHolder owner;

    public OwnerScrollListener3(LiveChannelHolder self) {
        this.owner = self;
    }

    /**
     * Each change of scroll state triggers refreshPosition; the int parameter is the new state.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView rv, int dx) {
        super.onScrollStateChanged(rv, dx);
        this.owner.refreshPosition();
    }
}
