package app.live.adapter;

import app.live.dialog.TrackSelectBase;

/**
 * Posted on a track dialog's grid when its index changes (ThemeGridAdapter, type 12): once the
 * grid has handled the current event, the row at the index becomes the selected one.
 */
public final class TrackTask implements Runnable {
    public final TrackSelectBase selectBase;
    public final int position;
    public final int type;

    public TrackTask(TrackSelectBase selectBase, int position, int type) {
        this.selectBase = selectBase;
        this.position = position;
        this.type = type;
    }

    @Override
    public void run() {
        selectBase.trackGrid.setSelection(position);
    }
}
