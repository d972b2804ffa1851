package app.compat;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

/** Re-plays the live screen's current channel when run (posted after a player change). */
public final class ReplayChannelTask implements Runnable {
    public final LivePlayActivity activity;

    public ReplayChannelTask(LivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reload();
    }
}
