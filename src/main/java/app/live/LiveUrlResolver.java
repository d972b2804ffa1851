/*
 * Turns a live channel address into the text a script returns, run through JsEngine. resolveUrl
 * fetches the script from sourceUrl, optionally caching it in a static map. resolveLocalUrl either
 * uses script text passed in or reads a named script under PlayerHolder.dataDir after checking the
 * name stays inside that directory. Each evaluated snippet comes from buildQueryString.
 */
package app.live;

import app.compat.CallBridge;

import app.live.dialog.RuntimeGate;

import app.live.util.DrawGate;

import android.net.Uri;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class LiveUrlResolver {

    public static String cacheDir = null;
    public static String localPrefix;
    public static String localSuffix;

    private static final short[] encodedShorts = {
        2083, 2161, 2166, 2152, 2083, 2084, 2110, 2084,
        2083, 506, 1624, 1631, 1605, 1631, 1624, 1784,
        1213, 1242, 1238, 1246, 1241, 1183, 1228, 2007,
        1923, 1937, 2039, 1971, 1965, 2017, 2039, 1970,
        1963, 2039, 2483, 2492, 2489, 2480, 2543, 2554,
        2554, 2554, -30925, 29412, -31508, -31942, -30913, 29416, -31520, -31946,
        28617, 22499, 23756, 1738, 2966, 3026, 3019, 28329,
        27645, 23475, -32154, 2537, 2544, 27652, 18293, 534,
        1806, 1794, 1802, 1805, -31480, 25406, 24981, 19172,
        -29758, -29602, 21992, -28405, 1064, 1048, -32000, 25910,
        32009, 22850, -30855, 24911, 25572, 18581, -30285, -29137,
        22425, -27782, 1625, 1603
    };

    public final LivePlayActivity activity;
    /**
     * Address the script text is fetched from; it must be set before resolveUrl and is also the
     * cache key.
     */
    public String sourceUrl;
    /**
     * Static, so fetched script text is shared by all instances and kept until the process ends;
     * nothing here removes entries.
     */
    public static final HashMap parsedCache = new HashMap();

    public LiveUrlResolver(LivePlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns baseUrl, a fixed opening, a joined list and a fixed closing. The list starts with a
     * fixed header, channelUrl and the delimiter, then one delimiter-wrapped name, separator and
     * value per parameter; two parameters give three items joined by two separators.
     */
    public static String buildQueryString(String baseUrl, String channelUrl) {
        Uri uri = Uri.parse(channelUrl);
        ArrayList params = new ArrayList();
        String delimiter = CompatHelper.decode(encodedShorts, 9, 1, 477);
        params.add(new StringBuilder()
                .append(LiveUtils.decode(encodedShorts, 0, 9, 2052))
                .append(channelUrl).append(delimiter).toString());
        // Uri gives each distinct name once, with its first decoded value; a non-hierarchical
        // address throws UnsupportedOperationException, which leaves this method.
        for (String paramName : uri.getQueryParameterNames()) {
            String paramValue = uri.getQueryParameter(paramName);
            params.add(delimiter + paramName
                    + ViewUtils.decode(encodedShorts, 10, 5, 1663)
                    + paramValue + delimiter);
        }
        StringBuilder sb = new StringBuilder();
        Iterator iterator = params.iterator();
        if (iterator.hasNext()) {
            sb.append((String) iterator.next());
            while (iterator.hasNext()) {
                String param = (String) iterator.next();
                sb.append(LiveUtils.decode(encodedShorts, 15, 1, 1748));
                sb.append(param);
            }
        }
        return baseUrl
                + CompatHelper.decode(encodedShorts, 16, 7, 1207)
                + sb.toString()
                + CallHelper.decode(encodedShorts, 23, 3, 1962);
    }

    public static String resolveLocalUrl(String queryString, String mediaType) {
        String delimiter = CallBridge.decode(encodedShorts, 26, 8, 2008);
        String prefix = ObjectViewHelper.decode(encodedShorts, 34, 8, 2517);
        try {
            ApiConfig.get();
            // When the stored flag is false or unset, a fixed message is returned without running
            // anything.
            if (!Hawk.get(DrawGate.decode(encodedShorts, 42, 4, 2287), false)) {
                return RuntimeGate.decode(encodedShorts, 46, 7, 2275);
            } else if (mediaType != null) {
                String jsSnippet = buildQueryString(mediaType, queryString);
                return JsEngine.instance.evaluate(jsSnippet,
                        RuntimeGate.decode(encodedShorts, 66, 4, 1891), true);
            } else {
                // Without the delimiter, split returns one element and index 1 throws; the catch
                // below turns that into the returned error text.
                String region = queryString.split(delimiter)[1];
                String prefixId = null;
                int testIdx = region.indexOf(MetricsStateFlags.decode(encodedShorts, 53, 1, 1764));
                // With no marker, prefixId stays null and the file name becomes "null" plus the
                // extension.
                if (testIdx != -1) {
                    prefixId = region.substring(0, testIdx);
                }
                String extension = ObjectViewHelper.decode(encodedShorts, 54, 3, 3000);
                File scriptFile = new File(PlayerHolder.dataDir, prefixId + extension);
                // Rejects names that canonicalise to a place outside dataDir, such as ones built
                // from "..".
                if (!isWithin(new File(PlayerHolder.dataDir, ""), scriptFile)) {
                    return MetricsStateFlags.decode(encodedShorts, 57, 8, 2435);
                }
                if (queryString.contains(delimiter)) {
                    if (!scriptFile.exists() || !scriptFile.isFile()) {
                        return MetricsStateFlags.decode(encodedShorts, 57, 8, 2435);
                    }
                }
                // load the local script and call it with the url's parameters
                String jsSnippet = buildQueryString(
                        com.bumptech.glide.TextFetcher.fetch(
                                new StringBuilder(prefix)
                                .append(PlayerHolder.dataDir)
                                .append(ViewUtils.decode(encodedShorts, 65, 1, 569))
                                .append(prefixId)
                                .append(extension)
                                .toString()),
                        queryString);
                return JsEngine.instance.evaluate(jsSnippet, prefixId, true);
            }
        } catch (Exception ex) {
            // Failures are returned as text, a fixed label followed by the exception message,
            // rather than thrown.
            return String.format(
                    new StringBuilder()
                    .append(LiveUtils.decode(encodedShorts, 70, 10, 1042))
                    .append("%s").toString(), ex.getMessage());
        }
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. Only ancestors of file
     * are checked, so file equal to base gives false. For example, dataDir/a.js has parent dataDir
     * and passes, while dataDir/../a.js climbs from dataDir's parent and never meets dataDir.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        File root = base.getCanonicalFile();
        for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(root)) {
                return true;
            }
        }
        return false;
    }

    public final String resolveUrl(String channelUrl) {
        String resolved = null;
        try {
            ApiConfig apiConfig = ApiConfig.get();
            String baseUrl;
            // The stored flag falls back to apiConfig.defaultCacheEnabled; when it is off, the
            // script is fetched on every call and not stored.
            if (!Hawk.get(DrawGate.decode(encodedShorts, 80, 4, 538), apiConfig.defaultCacheEnabled)) {
                baseUrl = com.bumptech.glide.TextFetcher
                        .fetch(sourceUrl);
            } else if (parsedCache.containsKey(sourceUrl)) {
                baseUrl = (String) parsedCache.get(sourceUrl);
            } else {
                String originUrl = com.bumptech.glide.TextFetcher
                        .fetch(sourceUrl);
                // The first successful fetch for a source stays cached, so later changes to that
                // source are not seen while the flag is on.
                parsedCache.put(sourceUrl, originUrl);
                baseUrl = originUrl;
            }
            String jsSnippet = buildQueryString(baseUrl, channelUrl);
            // The script's name (localPrefix, set by the caller from the source address) is passed
            // to the engine, and false is passed where resolveLocalUrl passes true.
            resolved = JsEngine.instance.evaluate(jsSnippet, localPrefix, false);
        } catch (Exception ex) {
            // Any failure, including a fetch error, is shown as an error toast and becomes null,
            // which callers must handle.
            ToastUtils.show(ToastUtils.TYPE_ERROR,
                    new StringBuilder()
                    .append(ObjectViewHelper.decode(encodedShorts, 84, 10, 1635))
                    .append(ex.getMessage()).toString());
            resolved = null;
        }
        return resolved;
    }
}
