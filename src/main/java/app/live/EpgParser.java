/*
 * Turns per-channel programme JSON into lists of Epginfo entries and pads each list with filler
 * entries so that it runs from rangeStart to rangeEnd. programmesOf finds the cached file for a
 * channel through epgCache, reads it and hands the text to parseEpg. parseEpg fills the list,
 * records the channel's EPG id in EpgIdCache.nameToId and then calls padEpgList. That recorded id
 * lets a later programmesOf call for the same name fall back to the guide channel in epgNames when
 * nothing is cached under the name itself. The caches are plain static HashMaps with no locking
 * around them.
 */
package app.live;

import app.compat.CallBridge;

import app.live.util.DrawGate;

import app.ordering.OrderComparator;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.Epginfo;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EpgParser {
    public static EpgParser instance;
    private static final short[] encodedShorts = {2904, 2904, 2898, 2904, 2904, 28813, 21338, -29007, 31453, 1220, 1221, 1228, 1219, 1231, 1824, 1834, 1830, 1831, 1215, 1188, 1213, 1213, 3105, 3124, 3107, 3099, 3104, 3109, 3120, 3109, 3050, 3063, 3050, 3058, 3067, 1726, 1721, 1708, 1727, 1721, 573, 566, 572};
    /**
     * Maps XmlTvParser.cacheKey(name, date) to a file path whose text programmesOf passes to
     * parseEpg.
     */
    public static final HashMap epgCache = new HashMap<>();
    /**
     * Maps an EPG id to the guide channel name whose cache key is tried when the channel's own
     * name has no cached file.
     */
    public static final HashMap epgNames = new HashMap<>();
    /** The port part of the local playback address that TaskRunnable's script path builds; nothing here serves it. */
    public static String localPort;

    /**
     * Sorts the list with OrderComparator(3), then fills the gaps before the first entry and after
     * the last with entries named title. An empty list is left untouched.
     */
    public static void padEpgList(ArrayList list, Date date) {
        if (!list.isEmpty()) {
            Collections.sort(list, new OrderComparator(3));
            Epginfo first = (Epginfo) list.get(0);
            // last is taken before any insertion at index 0, so it stays the final real programme
            // rather than becoming a filler.
            Epginfo last = (Epginfo) list.get(list.size() - 1);
            String start = first.start;
            String rangeStart = CallBridge.decode(encodedShorts, 0, 5, 2920);
            boolean startsAtRangeStart = start.equals(rangeStart);
            String title = DrawGate.decode(encodedShorts, 5, 4, 3123);
            if (!startsAtRangeStart) {
                list.add(0, new Epginfo(date, title, rangeStart, first.start));
            }
            boolean endsAtRangeStart = last.end.equals(rangeStart);
            String rangeEnd = ActivityStateFlags.decode(encodedShorts, 9, 5, 1270);
            // An end equal to rangeStart, or a start time after the end time, clamps the end to
            // rangeEnd, and then no trailing filler is added.
            if (endsAtRangeStart) {
                last.end = rangeEnd;
            }
            if (last.startTimeMillis > last.endTimeMillis) {
                last.end = rangeEnd;
            }
            // Otherwise a filler from last.end to rangeEnd closes the list.
            if (!last.end.equals(rangeEnd)) {
                list.add(new Epginfo(date, title, last.end, rangeEnd));
            }
        }
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two racing
     * callers from each creating one.
     */
    public static EpgParser getInstance() {
        if (instance == null) {
            synchronized (EpgParser.class) {
                if (instance == null) {
                    instance = new EpgParser();
                }
            }
        }
        return instance;
    }

    /**
     * The programmes of the channel called name on date from the day's cache that XmlTvParser
     * writes: found by the name, else by the EPG id the channel list gives for it
     * (EpgIdCache.nameToId) through the guide channel of that id (epgNames). Empty when neither is
     * cached.
     */
    public static ArrayList programmesOf(String name, Date date) {
        ArrayList list = new ArrayList();
        String path = (String) epgCache.get(XmlTvParser.cacheKey(name, date));
        // Names are looked up lowercased, matching the way parseEpg stores them.
        String id = EpgIdCache.nameToId.get(name.toLowerCase());
        if (path == null && id != null && epgNames.containsKey(id)) {
            path = (String) epgCache.get(XmlTvParser.cacheKey((String) epgNames.get(id), date));
        }
        if (path != null) {
            parseEpg(list, FileTextReader.readText(path), date, name);
        }
        return list;
    }

    /**
     * Returns "" when the text lacks listKey, the EPG id (or null if there is none) on success,
     * and null on malformed JSON. After malformed JSON, entries added before the failure stay in
     * the list and no padding is applied.
     */
    public static String parseEpg(ArrayList list, String json, Date date, String name) {
        String idKey = LiveUtils.decode(encodedShorts, 14, 4, 1865);
        String defaultValue = CompatHelper.decode(encodedShorts, 18, 4, 1233);
        String listKey = CompatHelper.decode(encodedShorts, 22, 8, 3140);
        // A substring check that skips JSON parsing for text that cannot hold the list.
        if (!json.contains(listKey)) {
            return "";
        }
        String epgId = null;
        try {
            JSONObject root = new JSONObject(json.trim());
            if (root.has(idKey)) {
                epgId = root.getString(idKey);
                // Recorded even when the list is missing below, so that programmesOf can later map
                // this name to its guide channel.
                EpgIdCache.nameToId.put(name.toLowerCase(), epgId);
            }
            if (!root.has(listKey)) {
                return "";
            }
            JSONArray jsonArray = root.getJSONArray(listKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String title = item.optString(LiveUtils.decode(encodedShorts, 30, 5, 2974), defaultValue);
                String start = item.optString(ViewUtils.decode(encodedShorts, 35, 5, 1741), defaultValue);
                String end = item.optString(MetricsStateFlags.decode(encodedShorts, 40, 3, 600), defaultValue);
                // optString yields defaultValue for a missing key, so an item lacking a title,
                // start or end is skipped.
                if (!defaultValue.equals(title) && !defaultValue.equals(start) && !defaultValue.equals(end)) {
                    list.add(new Epginfo(date, title, start, end));
                }
            }
            padEpgList(list, date);
        } catch (JSONException e) {
            epgId = null;
        }
        return epgId;
    }
}
