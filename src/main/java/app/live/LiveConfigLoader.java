/*
 * Loads a live-TV source and turns it into either a list of further sources or a flat channel
 * list. loadChannels fetches the text through decodeConfigUrl, falls back to a cached file when
 * that fails, and checks the parsed JSON for three keys in a fixed order. A match sends the array
 * through the parse methods, which may fetch and parse nested configs again, into an ArrayList
 * kept per URL in channelCache. Any other text is written to the cache directory and expanded into
 * channel groups in the caller's JsonArray. Every key, prefix and message is read from the
 * encodedStrings table by offset and length.
 */
package app.live;

import app.compat.CallBridge;
import app.config.ConfigServer;
import app.live.FileTextReader;
import app.live.adapter.StringFormatter;
import app.live.dialog.BackupDialog;
import app.live.dialog.RuntimeGate;
import app.live.util.DrawGate;
import app.task.SourceGridTask;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.TextDownloader;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.google.gson.JsonArray;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveConfigLoader {

    public static BackupDialog backupDialog;
    /**
     * Shared with SourceGridTask: it holds the list last built or taken from channelCache, and it
     * is overwritten on every multi-format load.
     */
    public static ArrayList cachedList;
    /**
     * Maps a source URL to its parsed AddressItem list. A stored list that is empty counts as a
     * miss and is parsed again.
     */
    public static final HashMap channelCache;

    static {
        channelCache = new HashMap();
    }

    /**
     * The caller passes in the array to fill. It gains entries only when the text is not one of
     * the three multi-format shapes. notify only decides whether a multi-format result is handed
     * to the activity.
     */
    public static void loadChannels(AddressItem item, boolean notify, LivePlayActivity activity, JsonArray array) {
        String addressKey = DrawGate.decodeDraw(encodedStrings, 0, 5, 3199);
        String nestedKey = MetricsStateFlags.decodeMetrics(encodedStrings, 5, 4, 2012);
        String sourceKey = CallHelper.decodeCall(encodedStrings, 9, 10, 2125);
        String url = item.getLiveUrl();

        // Returns null on any fetch or decrypt failure, so an empty result and a failed fetch take
        // the same path.
        String configJson = decodeConfigUrl(url);
        String fileSuffix = LiveUtils.decodeLive(encodedStrings, 19, 4, 528);
        if (TextUtils.isEmpty(configJson) || configJson.trim().startsWith(ViewUtils.decodeView(encodedStrings, 23, 5, 3160))) {
            String errorMsg = item.getLiveUrlName() + RuntimeGate.decodeRuntime(encodedStrings, 28, 7, 2269);
            ToastUtils.show(ToastUtils.TYPE_ERROR, errorMsg);
            // fall back to the locally cached copy of this source
            String filePath = PlayerHolder.cacheDir + ObjectViewHelper.decodeObject(encodedStrings, 35, 1, 776) + item.getItemId() + fileSuffix;
            // The fallback keys the file by item id and fileSuffix. The write further down uses
            // the same two values, so the text saved by an earlier successful load is the file
            // found here.
            File localFile = new File(filePath);
            if (localFile.exists() && !localFile.isDirectory()) {
                configJson = FileTextReader.readText(filePath);
            }
        }

        // Neither the network nor the cache gave text, so nothing is posted and the array stays
        // unchanged.
        if (TextUtils.isEmpty(configJson)) return;

        boolean isMultiFormat = false;
        try {
            JSONObject json = new JSONObject(configJson);
            // The order of these checks sets precedence: an object holding both sourceKey and
            // addressKey is parsed only as a source list.
            if (json.has(sourceKey)) {
                isMultiFormat = true;
                ArrayList cached = (ArrayList) channelCache.get(url);
                cachedList = cached;
                // A cache hit skips the parse and also skips every nested fetch done inside it.
                if (cached == null || cached.isEmpty()) {
                    cachedList = new ArrayList();
                    parseSourceList(json.getJSONArray(sourceKey), cachedList);
                    channelCache.put(url, cachedList);
                }
            } else if (json.has(nestedKey)) {
                isMultiFormat = true;
                ArrayList cached = (ArrayList) channelCache.get(url);
                cachedList = cached;
                if (cached == null || cached.isEmpty()) {
                    cachedList = new ArrayList();
                    parseNestedSources(json.getJSONArray(nestedKey), cachedList);
                    channelCache.put(url, cachedList);
                }
            } else if (json.has(addressKey)) {
                isMultiFormat = true;
                ArrayList cached = (ArrayList) channelCache.get(url);
                cachedList = cached;
                if (cached == null || cached.isEmpty()) {
                    cachedList = new ArrayList();
                    parseAddressItems(json.getJSONArray(addressKey), cachedList);
                    channelCache.put(url, cachedList);
                }
            }
        } catch (Exception e) {
            // Text that is not a JSON object, such as a plain channel list, lands here and keeps
            // isMultiFormat false, so it goes on to the channel path. If getJSONArray throws after
            // a key matched, isMultiFormat is already true and cachedList is a new, uncached empty
            // list.
            String errorMsg = new StringBuilder(ActivityStateFlags.decodeActivity(encodedStrings, 36, 6, 847))
                    .append(e.getMessage()).toString();
            Log.e(MetricsStateFlags.decodeMetrics(encodedStrings, 42, 16, 1411), errorMsg);
        }

        if (isMultiFormat) {
            if (notify) {
                ArrayList data = cachedList;
                // SourceGridTask runs on the activity's handler and receives the list object
                // itself, so the UI works from the same list that channelCache holds.
                activity.handler.post(new SourceGridTask(4, activity, data));
            }
        } else {
            // This covers a JSON object with none of the three keys as well as non-JSON text. Both
            // are saved so the fallback above can read them back.
            String fileName = StringFormatter.buildFileName(item.getItemId(), fileSuffix);
            TextDownloader.writeText(configJson, StringFormatter.cachePath(PlayerHolder.cacheDir)
                    .append(File.separator).append(fileName).toString());

            // LinkedHashMap keeps groups in the order EpgIdCache.fill inserts them, and toList
            // hands them to the array in that order.
            LinkedHashMap channelGroupIndex = new LinkedHashMap();
            EpgIdCache.fill(channelGroupIndex, configJson, item.getLiveUrlName(), false);
            array.addAll(EpgIdCache.toList(channelGroupIndex));
        }
    }

    /**
     * Appends to out rather than replacing it, so several configs can add to one list. If element
     * i is not an object, getJSONObject throws, the loop ends, and items added before it are kept.
     */
    public static void parseAddressItems(JSONArray json, ArrayList out) {
        try {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject json2 = json.getJSONObject(i);
                String url = json2.optString(ObjectViewHelper.decodeObject(encodedStrings, 58, 3, 2058), (String)null);
                String liveUrlname = json2.optString(CallHelper.decodeCall(encodedStrings, 61, 4, 1048), (String)null);
                // An entry missing either its URL or its name is dropped without notice.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(liveUrlname)) {
                    AddressItem addressItem = new AddressItem();
                    addressItem.setLiveUrl(url);
                    addressItem.setLiveUrlName(liveUrlname);
                    addressItem.setSelected(false);
                    String key = liveUrlname + LiveUtils.decodeLive(encodedStrings, 65, 1, 2385) + url;
                    // The id is a hash of name, separator and URL, so two entries that differ in
                    // either field get different input keys.
                    addressItem.setItemId(CryptoUtils.hash(key, CallBridge.decodeBridge(encodedStrings, 66, 3, 1117)));
                    out.add(addressItem);
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Each entry causes a network fetch through decodeConfigUrl, so a list of n URLs makes at
     * least n requests before the sources are listed.
     */
    public static void parseSourceList(JSONArray json, ArrayList out) {
        try {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject json2 = json.getJSONObject(i);
                String liveUrl = json2.optString(CallHelper.decodeCall(encodedStrings, 69, 9, 1485), (String)null);
                if (!TextUtils.isEmpty(liveUrl)) {
                    String usc = MetricsStateFlags.decodeMetrics(encodedStrings, 78, 5, 3242);
                    String mcs = LiveUtils.decodeLive(encodedStrings, 83, 4, 372);
                    String liveConfigJson = decodeConfigUrl(liveUrl);
                    if (!TextUtils.isEmpty(liveConfigJson) && !liveConfigJson.trim().startsWith(ObjectViewHelper.decodeObject(encodedStrings, 87, 5, 1864))) {
                        // a broken entry is skipped, the rest are still read
                        try {
                            JSONObject live_config = new JSONObject(liveConfigJson);
                            // The mcs key is checked first, and its array goes one level deeper
                            // through parseNestedSources, which fetches again. The usc key is read
                            // directly as address items.
                            if (live_config.has(mcs)) {
                                parseNestedSources(live_config.getJSONArray(mcs), out);
                            } else if (live_config.has(usc)) {
                                parseAddressItems(live_config.getJSONArray(usc), out);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * One step shallower than parseSourceList: each URL's config may hold only an address-item
     * array, and there is no further nesting.
     */
    public static void parseNestedSources(JSONArray json, ArrayList out) {
        try {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject json2 = json.getJSONObject(i);
                String url = json2.optString(ViewUtils.decodeView(encodedStrings, 92, 3, 1296), (String)null);
                if (!TextUtils.isEmpty(url)) {
                    String key = CallBridge.decodeBridge(encodedStrings, 95, 5, 1384);
                    String liveConfigJson = decodeConfigUrl(url);
                    // Text starting with this marker is skipped like an empty response, and the
                    // loop moves on to the next entry.
                    if (!TextUtils.isEmpty(liveConfigJson) && !liveConfigJson.trim().startsWith(CallBridge.decodeBridge(encodedStrings, 100, 5, 1757))) {
                        // a broken entry is skipped, the rest are still read
                        try {
                            JSONObject live_config = new JSONObject(liveConfigJson);
                            if (live_config.has(key)) {
                                parseAddressItems(live_config.getJSONArray(key), out);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Returns the usable config text or null. It never throws, because any exception shows an
     * error toast and yields null.
     */
    public static String decodeConfigUrl(String url) {
        String urlPrefix = ViewUtils.decodeView(encodedStrings, 105, 17, 3078);
        try {
            Charset UTF_8 = StandardCharsets.UTF_8;
            // URL_SAFE with NO_WRAP gives a single-line token without '+' or '/'. For example,
            // "ab" becomes "YWI=" and "abc" becomes "YWJj".
            String base64Encoded = Base64.encodeToString(url.getBytes(UTF_8), Base64.URL_SAFE|Base64.NO_WRAP);
            String decodedUrl = urlPrefix + ConfigServer.CONFIG_URL + CallBridge.decodeBridge(encodedStrings, 122, 28, 1146) + base64Encoded;
            Uri uri = Uri.parse(decodedUrl);
            // The token is read back out of the built Uri by its query name. If that name is
            // absent, getQueryParameter returns null and the decode fails into the catch below.
            String configKey = uri.getQueryParameter(ObjectViewHelper.decodeObject(encodedStrings, 150, 3, 1845));
            String encodedCode = new String(Base64.decode(configKey, Base64.URL_SAFE|Base64.NO_WRAP), UTF_8);
            // An empty token means there is nothing to fetch, so null is returned without calling
            // the downloader.
            if (encodedCode.isEmpty()) return null;
            String code = TextDownloader.decrypt(encodedCode);

            String htmlPrefix = CompatHelper.decodeCompat(encodedStrings, 153, 6, 3071);
            String error = CallHelper.decodeCall(encodedStrings, 159, 15, 1070);

            // The one-argument decrypt is tried first. The overload with a null second argument is
            // a single retry, used only when the first result is empty, contains the error marker
            // or starts with htmlPrefix.
            if (code == null || TextUtils.isEmpty(code) || code.contains(error) || code.trim().startsWith(htmlPrefix)) {
                code = TextDownloader.decrypt(encodedCode, null);
            }

            // The same three checks run again on the retry result, so a bad second answer is also
            // returned as null instead of being passed on as config text.
            return TextUtils.isEmpty(code) || code.contains(error) || code.trim().startsWith(htmlPrefix) ? null : code;
        } catch (Exception e) {
            String errorMsg = RuntimeGate.decodeRuntime(encodedStrings, 174, 8, 446) + e.getMessage();
            ToastUtils.show(ToastUtils.TYPE_ERROR, errorMsg);
            return null;
        }
    }

    /**
     * Refetches only when the stored key differs or the reload flag is set. Calling twice with the
     * same URL while the formatted date text is unchanged fetches once.
     */
    public static void cacheConfigIfChanged(String url) {
        String dateStr = new SimpleDateFormat(CallHelper.decodeCall(encodedStrings, 182, 10, 1201), Locale.CHINESE).format(new Date());
        String newKey = StringFormatter.formatKey(dateStr, ViewUtils.decodeView(encodedStrings, 192, 1, 2186), url);
        ApiConfig.getInstance();
        String lastKeyPref = LiveUtils.decodeLive(encodedStrings, 193, 11, 2880);
        String oldKey = Hawk.get(lastKeyPref, "");
        ApiConfig.getInstance();
        String reloadPref = ObjectViewHelper.decodeObject(encodedStrings, 204, 22, 1152);
        // Missing preferences default to "" and FALSE, so the first call on a fresh install always
        // fetches.
        boolean needReload = Hawk.get(reloadPref, Boolean.FALSE);

        if (needReload || !newKey.equals(oldKey)) {
            String liveConfigJson = decodeConfigUrl(url);
            ApiConfig.getInstance();
            // The reload flag is cleared before the result is checked, so a failed fetch does not
            // keep forcing reloads. Only the key decides the next attempt.
            Hawk.put(reloadPref, Boolean.FALSE);

            if (TextUtils.isEmpty(liveConfigJson)) {
                String errorMsg = CallHelper.decodeCall(encodedStrings, 226, 13, 2799);
                ToastUtils.show(ToastUtils.TYPE_ERROR, errorMsg);
            } else {
                ApiConfig.getInstance();
                // The key is stored only on success. After a failure oldKey stays as it was, and
                // the next call fetches again.
                Hawk.put(lastKeyPref, newKey);
            }
        }
    }
    /**
     * Each call site reads its own slice by start offset and length. Inserting or removing entries
     * shifts every later slice, so the offsets in the calls above must change with it.
     */
    private static final short[] encodedStrings = {3091, 3094, 3081, 3098, 3084, 1961, 1966, 1968, 1967, 2110, 2105, 2082, 2111,
            2088, 2053, 2082, 2104, 2110, 2088, 574, 612, 616, 612, 3172, 3175, 3104, 3125, 3124, 2301, -29846, 23307,
            28077, 27571, 18151, 29351, 807, 810, 829, 829, 800, 829, -939, 1527, 1525, 1505, 1516, 1531, 1443, 1513,
            1520, 1516, 1517, 1443, 1510, 1521, 1521, 1516, 1521, 2175, 2168, 2150, 1142, 1145, 1141, 1149, 2318, 1040,
            1049, 1128, 1470, 1442, 1464, 1471, 1454, 1448, 1432, 1471, 1441, 3270, 3267, 3292, 3279, 3289, 257, 262,
            280, 263, 1908, 1911, 1840, 1829, 1828, 1381, 1378, 1404, 1284, 1281, 1310, 1293, 1307, 1761, 1762, 1701,
            1712, 1713, 3182, 3186, 3186, 3190, 3132, 3113, 3113, 3127, 3124, 3121, 3112, 3126, 3112, 3126, 3112, 3127,
            3132, 1109, 1034, 1032, 1045, 1026, 1027, 1093, 1054, 1045, 1095, 1046, 1043, 1036, 1055, 1116, 1038, 1027,
            1034, 1055, 1095, 1038, 1026, 1038, 1116, 1055, 1026, 1038, 1095, 1872, 1869, 1857, 3011, 2967, 2955, 2962,
            2963, 3009, 1042, 1039, 1130, 1121, 1133, 1146, 1143, 1150, 1131, 1038, 1094, 1114, 1091, 1090, 1040, 32495,
            32610, 25806, 25296, -30135, 28156, 20548, -27481, 1224, 1224, 1224, 1224, 1180, 1276, 1276, 1180, 1237,
            1237, 2231, 2872, 2861, 2860, 2847, 2853, 2864, 2855, 2847, 2859, 2853, 2873, 1262, 1253, 1253, 1252, 1247,
            1252, 1263, 1271, 1262, 1260, 1263, 1249, 1252, 1247, 1272, 1261, 1260, 1268, 1270, 1253, 1264, 1255, 2711,
            2690, 2691, 2767, 2730, 2751, 2728, 28575, 27009, -30376, 22841, 17621, 28821};
}
