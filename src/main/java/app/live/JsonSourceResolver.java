/*
 * Resolves a site entry, found by channel name, into a two-element array: a file location and a
 * second string field of the entry. lookupSite tries LiveConfigParser.channelSources and then the
 * local cache, both keyed by the lowercased name, and hands the matching map to resolveSite.
 */
package app.live;

import app.compat.CallBridge;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.google.gson.JsonObject;

import java.util.HashMap;

public abstract class JsonSourceResolver {
    public static JsonObject config;
    private static final short[] encodedShorts = {697, 698, 690, 698, 507, 421, 443, 434, 808, 284, 256, 256, 260, 1742, 1755, 1740, 1730, 1743};
    /**
     * Fallback site map that lookupSite consults only when channelSources has no entry for the
     * lowercased name.
     */
    public static final HashMap cache = new HashMap<>();

    /**
     * Returns null when siteKey is absent. Returns {"", ""} when reading the entry fails,
     * including when the second field is missing, so that get returns null and getAsString throws.
     */
    public static String[] resolveSite(String siteKey, HashMap sites) {
        String urlField = CallBridge.decode(encodedShorts, 0, 4, 725);
        JsonObject site;
        String url;
        boolean empty;
        Exception error;
        try {
            site = (JsonObject) sites.get(siteKey);
            if (site == null) {
                return null;
            }
            if (site.has(urlField) && !site.get(urlField).isJsonNull()) {
                url = site.get(urlField).getAsString();
            } else {
                url = "";
            }
            empty = "".equals(url);
        } catch (Exception ex) {
            error = ex;
            return new String[]{"", ""};
        }
        String suffix = CallBridge.decode(encodedShorts, 4, 4, 469);
        String sep = LiveUtils.decode(encodedShorts, 8, 1, 775);
        try {
            // An empty or missing url falls back to the site key itself, and a url without the
            // prefix tested below is used as a bare name. Both are placed under
            // PlayerHolder.dataDir with sep and suffix, so key abc becomes dataDir + sep + abc +
            // suffix. A url that starts with the prefix is kept as it is.
            if (empty) {
                url = PlayerHolder.dataDir + sep + siteKey + suffix;
            } else if (!url.startsWith(CompatHelper.decode(encodedShorts, 9, 4, 372))) {
                url = PlayerHolder.dataDir + sep + url + suffix;
            }
            return new String[]{url, site.get(ActivityStateFlags.decode(encodedShorts, 13, 5, 1707)).getAsString()};
        } catch (Exception ex) {
            error = ex;
        }
        return new String[]{"", ""};
    }

    /**
     * Returns null when neither map has the name or a lookup throws; any exception is printed
     * rather than passed on.
     */
    public static String[] lookupSite(String name) {
        String lowerKey = name.toLowerCase();
        try {
            HashMap sources = LiveConfigParser.channelSources;
            if (sources.containsKey(lowerKey)) {
                return resolveSite(lowerKey, sources);
            }
            HashMap cached = cache;
            if (cached.containsKey(lowerKey)) {
                return resolveSite(lowerKey, cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
