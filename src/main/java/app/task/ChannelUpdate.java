package app.task;

import app.live.config.LiveConfig;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

/**
 * Runs on the live screen's handler after a source turned out to be a list of sources (type 4,
 * the only one posted): adds the addresses it named that the saved list lacks, stores the list and
 * marks the addresses changed (live mode 4), as the address dialog does after an edit.
 */
public final class ChannelUpdate implements Runnable {
    public static final int TYPE_SOURCES = 4;

    public final int type;
    public final LivePlayActivity activity;
    public final ArrayList data;

    public ChannelUpdate(int type, LivePlayActivity activity, ArrayList data) {
        this.type = type;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        if (type != TYPE_SOURCES || data == null) {
            return;
        }
        LiveConfig config = LiveConfig.configKey2();
        boolean added = false;
        for (Object item : data) {
            if (item instanceof AddressItem && !config.configKey13.contains(item)) {
                config.configKey13.add((AddressItem) item);
                added = true;
            }
        }
        if (added) {
            config.save();
            activity.setLiveMode(4);
        }
    }
}
