package app.live.util;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

/** Moves the live screen to the channel at an index of the current group. */
public final class ActivityHost {
    public final LivePlayActivity activity;

    public ActivityHost(LivePlayActivity activity) {
        this.activity = activity;
    }

    public void setIndex(int index) {
        activity.startPlayback(index, app.live.dialog.ContainerHolder.groupIndex, 0, false);
    }
}
