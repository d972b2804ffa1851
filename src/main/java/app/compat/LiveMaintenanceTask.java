/*
 * Runs one of three maintenance jobs for live playback, chosen by the int code fixed at
 * construction: re-caching the live source config, clearing Glide's disk cache, or pruning expired
 * entries from a JSON map stored with Hawk. The storage key, its default value, the expiry field
 * name and an error message are kept as shorts in encodedData and rebuilt at runtime by helper
 * decoders, each given an offset, a length and an int argument. Unknown codes do nothing.
 */
package app.compat;

import app.live.ApiConfig;
import app.live.JsEngine;
import app.live.LiveConfigLoader;

import android.os.Looper;
import android.text.TextUtils;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import java.util.Iterator;

import org.json.JSONObject;

public final class LiveMaintenanceTask implements Runnable {
    /**
     * Slices read: 0-8 for the storage key, 9-10 for the default value, 11-14 for the expiry field
     * name, 15-62 for the error message.
     */
    private static final short[] encodedData = {472, 474, 472, 467, 478, 511, 474, 463, 474, 1484, 1482, 1155, 1182, 1178, 1170, 2274, 2260, 2254, 2203, 2262, 2254, 2248, 2255, 2203, 2264, 2266, 2263, 2263, 2203, 2255, 2259, 2258, 2248, 2203, 2262, 2270, 2255, 2259, 2260, 2271, 2203, 2260, 2261, 2203, 2266, 2203, 2265, 2266, 2264, 2256, 2268, 2249, 2260, 2254, 2261, 2271, 2203, 2255, 2259, 2249, 2270, 2266, 2271};
    public final int taskType;

    public LiveMaintenanceTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                String textBeforeSync = LivePlayActivity.progressText;
                ApiConfig apiConfig = ApiConfig.getInstance();
                apiConfig.getClass();
                String liveUrl = ApiConfig.getLiveConfig().getLiveUrl();
                // Caching happens only when a live URL is set and the source type equals 2;
                // otherwise the task ends quietly.
                if (!TextUtils.isEmpty(liveUrl) && ApiConfig.getInstance().getSourceType() == 2) {
                    LiveConfigLoader.cacheConfigIfChanged(liveUrl);
                    return;
                }
                return;
            case 1:
                String textBeforeClear = LivePlayActivity.progressText;
                com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(App.context);
                // The getClass call only acts as a null check, throwing NullPointerException if
                // Glide.get returned null.
                glide.getClass();
                // Clearing the disk cache is only allowed off the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // On the main thread this case throws rather than clearing, so callers must
                    // hand the task to a worker thread.
                    throw new IllegalArgumentException(CompatHelper.decodeString(encodedData, 15, 48, 2235));
                } else {
                    glide.clearDiskCache();
                    return;
                }
            case 2:
                String key = CallBridge.decodeString(encodedData, 0, 9, 443);
                try {
                    ApiConfig readConfig = ApiConfig.getInstance();
                    String defaultValue = ViewUtils.decodeString(encodedData, 9, 2, 1463);
                    readConfig.getClass();
                    // Falls back to the decoded default when nothing is stored under the key; the
                    // parsed object goes into the static JsEngine.jsonConfig, so other code sees
                    // the pruned map.
                    JsEngine.jsonConfig = new JSONObject(Hawk.get(key, defaultValue));
                    long currentTimeMillis = System.currentTimeMillis();
                    Iterator<String> keys = JsEngine.jsonConfig.keys();
                    // Drop entries whose expiry time has passed
                    while (keys.hasNext()) {
                        String entryKey = keys.next();
                        // Each entry must be a JSON object holding a long under the decoded field
                        // name; otherwise a JSONException ends the pass before saving, leaving
                        // jsonConfig partly pruned but storage unchanged.
                        long expireTime = JsEngine.jsonConfig.getJSONObject(entryKey).getLong(LiveUtils.decodeString(encodedData, 11, 4, 1271));
                        // Zero means the entry never expires; e.g. with the clock at 1000, expiry
                        // 900 is removed while 1500 and 0 stay.
                        if (expireTime != 0 && expireTime < currentTimeMillis) {
                            // Removal goes through the iterator so the walk over keys() stays
                            // valid.
                            keys.remove();
                        }
                    }
                    ApiConfig writeConfig = ApiConfig.getInstance();
                    String json = JsEngine.jsonConfig.toString();
                    writeConfig.getClass();
                    // Saves the pruned map under the same key, so the next run starts from it.
                    Hawk.put(key, json);
                } catch (Exception e) {
                    // Failures are only logged; run never rethrows.
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }
}
