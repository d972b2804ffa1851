/*
 * Runnable that acts on one saved AddressItem for its SavedSourceList owner, branching on mode.
 * Mode 0 builds the item's cache file path under the player storage directory and clears that file
 * if it exists. Any other mode reloads the item's channels into the owner's LivePlayActivity. Both
 * branches then ask that activity to refresh channels from 0, except mode 0 when no cache file
 * exists.
 */
package app.live.adapter;

import app.live.dialog.RuntimeGate;
import app.live.LiveConfigLoader;
import app.live.PlayerHolder;
import app.files.FileUtils;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.google.gson.JsonArray;

import java.io.File;

public final class CacheCleanTask implements Runnable {
    /**
     * 0 selects the cache clear; every other value, such as 1, falls to the reload branch.
     */
    public final int mode;
    public final SavedSourceList owner;
    public final AddressItem addressItem;
    private static final short[] shortKeys = {2222, 3129, 3171, 3183, 3171};

    public CacheCleanTask(SavedSourceList sources, AddressItem addressItem, int mode) {
        this.mode = mode;
        this.owner = sources;
        this.addressItem = addressItem;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SavedSourceList sources = this.owner;
                // getClass() only forces a NullPointerException when owner is null, before any
                // file work.
                sources.getClass();
                // Delete the cached file for this address, then refresh
                File cache = new File(PlayerHolder.storageDir
                        + RuntimeGate.decodeString(shortKeys, 0, 1, 2177)
                        + this.addressItem.getItemId()
                        + ActivityStateFlags.decodeString(shortKeys, 1, 4, 3095));
                // With no cache file the task returns without refreshing.
                if (cache.exists()) {
                    FileUtils.clearFile(cache);
                    sources.liveActivity.refreshChannels(0);
                    return;
                }
                return;
            default:
                SavedSourceList _owner = this.owner;
                _owner.getClass();
                JsonArray jsonArray = new JsonArray();
                AddressItem item = this.addressItem;
                LivePlayActivity activity = _owner.liveActivity;
                // A new empty JsonArray is passed with true; run() never reads it afterwards.
                LiveConfigLoader.loadChannels(item, true, activity, jsonArray);
                activity.refreshChannels(0);
                return;
        }
    }
}
