package app.compat;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

/** Work queued by a settings click: type 0 loads the channel lists again with the new setting. */
public final class ClickTask implements Runnable {
    public final int type;

    public ClickTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        LivePlayActivity activity = LivePlayActivity.instance;
        if (type == 0 && activity != null) {
            activity.reloadChannels();
        }
    }
}
