package app.live;

import app.live.adapter.LiveSettingAdapter;
import app.live.adapter.DisplayOptionsAdapter;
import app.live.config.LiveConfig;
import app.live.data.LiveChannelStore;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

/**
 * The settings singleton (reached as getInstance(), instance() and get()).
 * <ul>
 * <li>Built-in defaults of the settings lists, which they read from Hawk with these defaults.</li>
 * <li>Stored settings whose keys the screens that write them give: a getter reads its value with
 *   the same key (the key's decode call is passed through, never decoded here).</li>
 * <li>The start screen's look (loading message and its visibility, text and progress colours,
 *   background image, theme colours, default theme, start data), read by loadConfig() from the
 *   optional file {@code config.json} in PlayerHolder.appDir, whose JSON names are these fields'.</li>
 * </ul>
 */
public final class ApiConfig {
    private static ApiConfig instance;

    // Built-in defaults of the settings lists.
    public Integer defaultBaseIndex;
    public Integer defaultDohIndex;
    public Integer defaultStepIndex;
    public Integer defaultMarkedIndex;
    public Integer defaultLineIndex;
    public Integer defaultExtraIndex;
    public Boolean hideLabel;
    public Boolean showPreview;
    public Boolean defaultCacheEnabled;
    /** How long the start screen waits again before handing over, after its timeout fired. */
    public long timeoutMillis;

    // The start screen's look and the update address (loadConfig()).
    public String loadingMessage;
    public boolean loadingHidden;
    public String textColor = "";
    public String progressColor = "";
    public String backgroundUrl;
    public String themeColors;
    public int defaultThemeIndex;
    public String startData;
    public String updateUrl;
    /** For a run: a DNS-over-HTTPS resolver that stands in for the endpoints of the settings list. */
    public String dohUrl;

    // Held for the session: the TV mode, and the indices of settings lists 3, 5, 7, 8, 10 and 11.
    public boolean tvMode;
    public int listIndex3;
    public int listIndex5;
    public int listIndex7;
    public int listIndex8;
    public int listIndex10;
    public int listIndex11;
    public boolean enabled;
    public boolean active;
    public boolean styleThemeEnabled;
    public int apiLevel;
    public int typeCount;
    public int configValue;
    public int limit;

    /** When config.json was last changed (ms since the epoch), as loadConfig() last read it; 0 before. */
    public long updatedAt;

    private ApiConfig() {
        applyDefaults();
    }

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public static ApiConfig instance() {
        return getInstance();
    }

    public static ApiConfig get() {
        return getInstance();
    }

    /** Resets the built-in defaults. */
    public static void loadDefaults() {
        getInstance().applyDefaults();
    }

    /** Loads the saved source addresses, so that getLiveConfig() knows the one in use. */
    public static void loadSettings() {
        LiveConfig.getInstance();
        // the stored DNS-over-HTTPS choice applies again
        LiveSettingAdapter doh = new LiveSettingAdapter(new ArrayList(), null, 1);
        doh.onItemSelected(doh.getValue());
    }

    /** The first selected source address, or an empty one when none is selected. */
    public static AddressItem getLiveConfig() {
        for (AddressItem item : LiveConfig.getInstance().addresses) {
            if (item.isSelected()) {
                return item;
            }
        }
        return new AddressItem();
    }

    private void applyDefaults() {
        defaultBaseIndex = 0;
        defaultDohIndex = 0;
        defaultStepIndex = 0;
        defaultMarkedIndex = 0;
        defaultLineIndex = 0;
        defaultExtraIndex = 0;
        hideLabel = Boolean.FALSE;
        showPreview = Boolean.TRUE;
        defaultCacheEnabled = Boolean.TRUE;
        timeoutMillis = 3000L;
    }

    /** Reads the start screen's look from config.json in the app folder, when that file exists. */
    public void loadConfig() {
        if (PlayerHolder.appDir == null) {
            return;
        }
        File file = new File(PlayerHolder.appDir, "config.json");
        if (!file.isFile()) {
            return;
        }
        String text = FileTextReader.readText(file.getPath());
        if (text.isEmpty()) {
            return;
        }
        try {
            ApiConfig read = new Gson().fromJson(text, ApiConfig.class);
            if (read == null) {
                return;
            }
            loadingMessage = read.loadingMessage;
            loadingHidden = read.loadingHidden;
            textColor = read.textColor;
            progressColor = read.progressColor;
            backgroundUrl = read.backgroundUrl;
            themeColors = read.themeColors;
            defaultThemeIndex = read.defaultThemeIndex;
            startData = read.startData;
            updateUrl = read.updateUrl;
            dohUrl = read.dohUrl;
            updatedAt = file.lastModified();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    /** Whether Hawk holds a value under key. */
    public boolean hasKey(String key) {
        return Hawk.get(key, null) != null;
    }

    /** Whether channels are still being loaded (none is there yet). */
    public boolean isLoading() {
        return LiveChannelStore.getInstance().channelGroups.isEmpty();
    }

    /** Whether the channels are loaded. */
    public boolean isReady() {
        return !isLoading();
    }

    /** Whether the start screen shows its loading message. */
    public boolean isVisible() {
        return !loadingHidden;
    }

    /** How many channel groups are loaded. */
    public int groupCount() {
        return LiveChannelStore.getInstance().channelGroups.size();
    }

    /** Drops this settings object: the next getInstance() starts again from the built-in defaults. */
    public void release() {
        synchronized (ApiConfig.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** How many channels the loaded groups hold. */
    public int getChannelCount() {
        int count = 0;
        for (LiveChannelGroup group : LiveChannelStore.getInstance().channelGroups) {
            count += group.getLiveChannels().size();
        }
        return count;
    }

    /**
     * The time-shift choice of the settings list (LiveSettingAdapter mode 2 stores it, resetting the
     * daily EPG refresh flag that XmlTvParser.getTimeShiftHours() times).
     */
    public int getTimeShiftIndex() {
        return storedTimeShiftIndex();
    }

    /** Time shift is on for any choice but the first, whose hours (getTimeShiftHours()) are -1. */
    public boolean isTimeShiftSupported() {
        return getTimeShiftIndex() > 0;
    }

    /** Whether the app starts itself after the device boots. */
    public boolean isBootStart() {
        // row 1 of the list that BootSettingDialog hosts (LiveSettingAdapter mode 12)
        return Hawk.get(CallHelper.decode(LiveSettingAdapter.ENCODED_STRINGS, 4, 4, 1802), defaultExtraIndex) == 1;
    }

    public boolean isTvMode() {
        return tvMode;
    }

    /** The index the player-type list (LiveSettingAdapter mode 4, dialog.PlayerTypeDialog) stores. */
    public int getPlayerType() {
        return Hawk.get(CallHelper.decode(LiveSettingAdapter.ENCODED_STRINGS, 18, 4, 1876), defaultStepIndex);
    }

    /** The display mode, the row the display panel (DisplayOptionsAdapter) stores; mode 2 refreshes the config, not the guide. */
    public int getSourceType() {
        return getDisplayMode();
    }

    /** The index the settings list (mode 2) stores. */
    public int storedTimeShiftIndex() {
        return Hawk.get(ActivityStateFlags.decode(LiveSettingAdapter.ENCODED_STRINGS, 70, 7, 726), 0);
    }

    /** The display mode the display panel stores. */
    public int getDisplayMode() {
        return Hawk.get(ViewUtils.decode(DisplayOptionsAdapter.encodedKeys, 0, 7, 2601), 0);
    }

    /** The theme index the theme list stores; before one is chosen, the config's default, as the start reads it. */
    public int getThemeIndex() {
        return Hawk.get(ObjectViewHelper.decode(LoginActivity.getEncodedShorts(), 184, 4, 2669), defaultThemeIndex);
    }

    public int listIndex3() {
        return listIndex3;
    }

    public int listIndex5() {
        return listIndex5;
    }

    public int listIndex7() {
        return listIndex7;
    }

    public int listIndex8() {
        return listIndex8;
    }

    public int listIndex10() {
        return listIndex10;
    }

    public int listIndex11() {
        return listIndex11;
    }
}
