/*
 * Builds static lookup tables for live channels. indexLocalFiles maps the lower-cased base names
 * of the files in a directory to their absolute paths. loadConfig reads a JSON file whose root
 * object holds an array of entries, and maps each lower-cased alias to a path derived from the
 * entry's name field and to the entry itself. The maps are shared, so later calls replace or add
 * to earlier results.
 */
package app.live;

import app.compat.CallBridge;

import app.live.dialog.RuntimeGate;

import app.live.FileTextReader;

import app.live.util.DrawGate;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class LiveConfigParser {

    private static final short[] encodedShorts = {
        2212, 24703, 20579, 1846, 1827, 1844, 1804, 1847,
        1842, 1831, 1846, 1917, 1849, 1824, 1852, 1853,
        28527, 22620, -28086, -29508, 2761, 2762, 2754, 2762,
        2093, 2151, 2162, 2149, 2141, 2150, 2147, 2166,
        2147, 2092, 2152, 2161, 2157, 2156, 2869, 2848,
        2871, 2851, 1862, 1882, 1882, 1886, 640, 1769,
        1719, 1705, 1696, 3138, 3149, 3137, 3145, 501
    };

    /**
     * Lower-cased alias to the path built from its entry's name field, or an empty string when the
     * entry has none.
     */
    public static final HashMap channelUrls = new HashMap();
    public static final HashMap localFiles = new HashMap();
    public static final HashMap channelSources = new HashMap();

    public static void indexLocalFiles(File dir) {
        localFiles.clear();
        File[] fileArr = dir.listFiles();
        if (fileArr != null && fileArr.length != 0) {
            for (File file : fileArr) {
                String fileName = file.getName();
                int extPos = fileName.lastIndexOf(DrawGate.decode(encodedShorts, 0, 1, 2186));
                // A match at index 0 is not stripped, so a name whose only separator is its first
                // character keeps its full text.
                if (extPos > 0) {
                    fileName = fileName.substring(0, extPos);
                }
                // When two files share a lower-cased base name, the first one listed wins, and
                // listFiles gives no order guarantee.
                if (!localFiles.containsKey(fileName.toLowerCase())) {
                    localFiles.put(fileName.toLowerCase(), file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * The file read is configName plus a fixed suffix, not a path under dir; dir only resolves
     * relative names.
     */
    public static void loadConfig(File dir, String configName) {
        String errKey = ActivityStateFlags.decode(encodedShorts, 1, 19, 1875);
        String nameField = CallHelper.decode(encodedShorts, 20, 4, 2725);
        try {
            String path = new StringBuilder()
                    .append(configName)
                    .append(ViewUtils.decode(encodedShorts, 24, 14, 2050))
                    .toString();
            File f = new File(path);
            if (f.exists() || f.isDirectory()) {
                String content = FileTextReader.readText(path);
                // An empty file leaves all maps as they were; channelUrls is cleared only once
                // there is content to parse.
                if (!content.isEmpty()) {
                    channelUrls.clear();
                    // A missing root key yields null here, and the resulting NullPointerException
                    // is not the JsonSyntaxException caught below, so it reaches the caller.
                    JsonArray categories = new Gson().fromJson(content, JsonObject.class)
                            .get(RuntimeGate.decode(encodedShorts, 38, 4, 2896)).getAsJsonArray();
                    Iterator iter = categories.iterator();
                    while (iter.hasNext()) {
                        JsonElement elem = (JsonElement) iter.next();
                        // A non-object element ends the load early, keeping what earlier elements
                        // already put in the maps.
                        if (!elem.isJsonObject()) {
                            ToastUtils.show(ToastUtils.TYPE_ERROR, errKey);
                            return;
                        }
                        JsonObject entry = elem.getAsJsonObject();
                        String prefix = entry.has(nameField) && !entry.get(nameField).isJsonNull()
                                ? entry.get(nameField).getAsString()
                                : "";
                        if (!"".equals(prefix)) {
                            // relative names are resolved against the given directory
                            prefix = !prefix.trim().startsWith(RuntimeGate.decode(encodedShorts, 42, 4, 1838))
                                    ? dir
                                    + ActivityStateFlags.decode(encodedShorts, 46, 1, 687)
                                    + prefix.trim()
                                    + CallBridge.decode(encodedShorts, 47, 4, 1735)
                                    : prefix;
                        }
                        // An entry without aliases (the field missing or JSON null) names nothing.
                        JsonElement aliasField = entry.get(CompatHelper.decode(encodedShorts, 51, 4, 3116));
                        if (aliasField == null || aliasField.isJsonNull()) {
                            continue;
                        }
                        // String.split treats the separator as a regular expression and drops
                        // trailing empty strings.
                        String[] aliases = aliasField
                                .getAsString()
                                .trim()
                                .split(RuntimeGate.decode(encodedShorts, 55, 1, 473));
                        for (String alias : aliases) {
                            // A repeated alias is overwritten by the later entry in both maps;
                            // lookups must lower-case their key to match.
                            channelUrls.put(alias.toLowerCase(), prefix);
                            channelSources.put(alias.toLowerCase(), entry);
                        }
                    }
                }
            }
        } catch (JsonSyntaxException ex) {
            ToastUtils.show(ToastUtils.TYPE_ERROR, errKey + ex.getMessage());
        }
    }
}
