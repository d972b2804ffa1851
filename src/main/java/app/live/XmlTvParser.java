/*
 * Reads XMLTV guide text, groups its programmes by channel and start day, and writes each group as
 * a JSON file in the EPG directory while registering the file's path in EpgParser.epgCache.
 * fetchGuides drives it: for each guide URL it fetches the text, runs parseStream on a fresh
 * parser, and copies each channel's first display name into EpgParser.epgNames. parseStream walks
 * the pull-parser events, hands channel elements to parseChannel, which fills xmlTvMap, and calls
 * applyPrograms once when the document ends. The shared date formats and the instance fields
 * holding the last programme's channel and day tie these steps together, so each stream gets its
 * own parser instance.
 */
package app.live;

import app.compat.DispatchRunnable;
import app.compat.SdkGate;

import app.live.util.DrawGate;

import android.util.Xml;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.XmlTv;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlTvParser {
    /**
     * Strings used by this class are cut from this table; each helper decode call gets an offset
     * into it, a length and a third number. cacheKey and applyPrograms read the same slice, so
     * their keys share one separator.
     */
    private static final short[] encodedShorts = {2043, 2043, 2043, 2043, 1999, 1999, 2022, 2022, 1994, 1994, 2031, 2031, 2033, 2033, 1954, 2008, 1979, 1979, 1993, 1950, 1950, 1073, 1073, 1073, 1073, 1125, 1029, 1029, 1125, 1068, 1068, 503, 506, 1094, 1099, 1105, 1106, 1102, 1091, 1115, 1039, 1100, 1091, 1103, 1095, 1335, 1282, 1283, 1339, 1305, 1359, 1322, 1343, 1320, -29956, 21514, 26670, 19285, 32533, 2542, 2546, 2546, 2550, 2492, 2473, 2473, 2558, 2539, 2538, 2550, 2547, 2538, 2538, 2472, 2537, 2548, 2529, 2473, 2544, 2487, 2473, 2530, 2537, 2533, 2473, 2528, 2531, 2535, 2546, 2547, 2548, 2531, 2549, 2472, 2542, 2546, 2539, 2538, 2469, 2550, 2548, 2537, 2533, 2531, 2549, 2549, 2475, 2536, 2535, 2539, 2531, 2549, 2550, 2535, 2533, 2531, 2549, 1285, 1284, 1302, 1405, 1384, 1290, 2928, 2939, 2930, 2941, 2941, 2934, 2943, 1517, 1519, 1522, 1530, 1519, 1532, 1520, 1520, 1528, 3091, 3092, 3073, 3090, 3092, 865, 870, 893, 866, 1242, 1263, 1262, 1238, 1268, 1186, 1223, 1234, 1221, -29343, 25362, 21880, -28261, 1368, 2338, 1851, 1840, 1849, 1846, 1846, 1853, 1844, 1799, 1846, 1849, 1845, 1853, 2441, 2444, 2457, 2440, 1364, 1363, 1350, 1365, 1363, 2928, 2939, 2929, 2231, 2218, 2231, 2223, 2214, 2902, 2883, 2900, 2924, 2903, 2898, 2887, 2898, 2072, 2140, 2117, 2137, 2136, 516, 561, 560, 520, 554, 636, 537, 524, 539, -29761, 26060, 22992, 24652, -688, 24494, 25768, 26604, 19137, -25478, -27464, 24987, 26501, -31464, 25543, 21467, 3322, 3279, 3278, 3318, 3284, 3202, 3303, 3314, 3301, 17279, 22522, 23896, -26181};

    /**
     * These formats are shared statics built with the default locale: parseFormat reads a
     * programme's start and end attributes, displayFormat turns them into the stored start and end
     * strings, and keyFormat yields the day text used in map, file and cache keys.
     * SimpleDateFormat keeps mutable state, which is why fetchGuides is synchronized and cacheKey
     * formats with a clone.
     */
    public static final SimpleDateFormat parseFormat = new SimpleDateFormat(ViewUtils.decode(encodedShorts, 0, 16, 1922), Locale.getDefault());
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat(CallHelper.decode(encodedShorts, 16, 5, 2035), Locale.getDefault());
    public static final SimpleDateFormat keyFormat = new SimpleDateFormat(DrawGate.decode(encodedShorts, 21, 10, 1096), Locale.getDefault());

    /**
     * Parse state carried between programme elements: currentChannel and currentStart hold the
     * channel and day of the last programme seen, and parseStream compares them with the next one
     * to decide when a run ends. They start null, which marks the first programme.
     */
    public String currentChannelId = null;
    public String currentChannel = null;
    public String currentStart = null;
    public XmlTv currentXmlTv = null;
    public XmlTv.XmlprogrammeEpgData currentProgramme = null;

    /**
     * Channels read by parseChannel, keyed by channel id; a repeated id replaces the earlier
     * entry. Because applyPrograms runs only at the end of the document, channel elements may come
     * before or after their programmes.
     */
    public final HashMap xmlTvMap = new HashMap<>();

    /**
     * Fetches the XMLTV guides that the loaded lists name (EpgIdCache.epgUrls) through the app's
     * fetch, writes them into the per-day cache, keeps each guide channel's id with its first
     * display name (EpgParser.epgNames), and shows the playing channel's programmes again. Runs off
     * the UI thread, one at a time (the shared date formats).
     */
    public static synchronized void fetchGuides(LivePlayActivity activity) {
        // Guides are handled in list order, and a later guide naming the same channel id
        // overwrites the name stored by an earlier one.
        for (String url : EpgIdCache.epgUrls) {
            String text = com.bumptech.glide.TextFetcher.fetch(url);
            // An empty fetch result skips that guide only; the remaining URLs are still processed.
            if (text.isEmpty()) {
                continue;
            }
            XmlTvParser parser = new XmlTvParser();
            // parseStream writes the cache files itself before returning; the loop below only
            // reads the channel names it collected.
            parser.parseStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            for (Object value : parser.xmlTvMap.values()) {
                XmlTv channel = (XmlTv) value;
                // A channel with no display name adds nothing to epgNames.
                if (!channel.getDisplayNames().isEmpty()) {
                    EpgParser.epgNames.put(channel.getId(), channel.getDisplayNames().get(0));
                }
            }
        }
        // epgMap is cleared only after every guide has been parsed, and the redraw is posted to
        // the UI thread with the playing channel and the current time, since this method runs off
        // that thread.
        LivePlayActivity.epgMap.clear();
        activity.runOnUiThread(new DispatchRunnable(activity, 1, LivePlayActivity.channelAdapter.currentChannel, new Date()));
    }

    /** The key of EpgParser.epgCache for the channel called name on date. */
    public static String cacheKey(String name, Date date) {
        // Same shape as the keys applyPrograms registers: the lower-cased name, the shared
        // separator, then the day from keyFormat, so two times on the same day and any letter case
        // of a name give one key. The clone keeps this call from touching the shared format.
        return name.toLowerCase() + ActivityStateFlags.decode(encodedShorts, 162, 1, 2429)
                + ((SimpleDateFormat) keyFormat.clone()).format(date);
    }

    /**
     * 将设置中选择的序号换算成对应的小时数
     */
    public static int getTimeShiftHours() {
        int index = ApiConfig.getInstance().getTimeShiftIndex();
        // The setting index picks a slot here: index 0 gives -1, index 1 gives 2 and index 3 gives
        // 6, each later slot adding two up to 22 at index 11. An index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        int[] i = new int[]{-1, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22};
        int serverZone = i[index];
        return serverZone;
    }

    /**
     * Called with the parser on a channel start tag; it reads the id attribute, collects the text
     * of each matching child into a new XmlTv and stores it in xmlTvMap under that id. On return
     * the parser sits on the channel's end tag or at the end of the document, so parseStream's
     * next() moves past it.
     */
    public final void parseChannel(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<String> displayNames = new ArrayList<>();

        currentChannelId = parser.getAttributeValue(null, MetricsStateFlags.decode(encodedShorts, 31, 2, 414));
        currentXmlTv = new XmlTv();
        currentXmlTv.setId(currentChannelId);
        // Other child elements (an icon, say) are passed over whole, so the names after them are read too.
        int depth = 1;
        // depth counts open elements, starting at 1 for the channel itself; other start tags add
        // one, end tags take one, and nextText consumes a matched child through its end tag
        // without changing depth. Trace: channel, name, icon, end icon, name, end channel gives 1,
        // 1, 2, 1, 1, 0, and the loop stops at the channel's end tag.
        while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
                continue;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            // Matched children are read in document order, so the first one here is the name
            // fetchGuides stores.
            if (CallHelper.decode(encodedShorts, 33, 12, 1058).equals(name)) {
                displayNames.add(parser.nextText());
            } else {
                depth++;
            }
        }

        currentXmlTv.setDisplayNames(displayNames);
        xmlTvMap.put(currentChannelId, currentXmlTv);
    }

    public final void parseStream(InputStream inputStream) {
        // A null stream shows an error toast and leaves every map untouched.
        if (inputStream == null) {
            String str = CompatHelper.decode(encodedShorts, 45, 14, 1391);
            ToastUtils.show(ToastUtils.TYPE_ERROR, str);
            return;
        }

        // Finished runs of programmes keyed by channel, delimiter and day; applyPrograms consumes
        // this map once the document ends.
        HashMap<String, List<XmlTv.XmlprogrammeEpgData>> xmlTvProgrammeHashMap = new HashMap<>();
        List<XmlTv.XmlprogrammeEpgData> xmlProgrammeEpgDataList = new ArrayList<>();

        String feature = CallHelper.decode(encodedShorts, 59, 58, 2438);
        String encoding = CompatHelper.decode(encodedShorts, 117, 5, 1360);
        String delimiter = CallHelper.decode(encodedShorts, 122, 1, 1365);
        // This one string serves both as the channel element's tag name and as the programme
        // attribute that links a programme to its channel.
        String tagChannel = ActivityStateFlags.decode(encodedShorts, 123, 7, 2835);

        try {
            XmlPullParser parser = Xml.newPullParser();
            // The feature is switched off before setInput, since XmlPullParser features must be
            // set before parsing starts.
            parser.setFeature(feature, false);
            parser.setInput(inputStream, encoding);

            int eventType = parser.getEventType();
            StringBuilder xmlTvProgrammeKey = new StringBuilder(32);

            while (true) {
                // applyPrograms is reached only through this branch, so a stream that ends in a
                // parse or read error writes nothing.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    // 保存最后剩余的节目
                    if (currentChannel != null && currentStart != null && !xmlProgrammeEpgDataList.isEmpty()) {
                        xmlTvProgrammeKey.setLength(0);
                        String programKey = xmlTvProgrammeKey.append(currentChannel).append(delimiter)
                                .append(currentStart).toString();
                        // put returns the list already stored for this key, and it is prepended to
                        // the list just stored, keeping a returning channel-day's programmes in
                        // document order.
                        List<XmlTv.XmlprogrammeEpgData> earlier = xmlTvProgrammeHashMap.put(programKey, xmlProgrammeEpgDataList);
                        if (earlier != null) xmlProgrammeEpgDataList.addAll(0, earlier);
                    }

                    // 将结果保存到内存中
                    applyPrograms(xmlTvProgrammeHashMap);
                    break;
                }

                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();

                    if (ActivityStateFlags.decode(encodedShorts, 130, 9, 1437).equals(tagName)) {
                        // The previous programme's channel and day are kept before the fields are
                        // overwritten, so the run they belong to can still be stored under its own
                        // key.
                        String localCurrentStart = currentStart;
                        String localCurrentChannel = currentChannel;

                        // XmlprogrammeEpgData is an inner class, so a throwaway XmlTv serves as
                        // its enclosing instance.
                        currentProgramme = (new XmlTv()).new XmlprogrammeEpgData();
                        currentChannel = parser.getAttributeValue(null, tagChannel);
                        String startRaw = parser.getAttributeValue(null, ViewUtils.decode(encodedShorts, 139, 5, 3168));
                        String endRaw = parser.getAttributeValue(null, SdkGate.decode(encodedShorts, 144, 4, 786));
                        SimpleDateFormat sdf = parseFormat;

                        Date startDate;
                        try {
                            // A missing or unreadable time falls back to time zero, so such a
                            // programme is filed under the day that time zero formats to.
                            startDate = sdf.parse(startRaw);
                        } catch (Exception e) {
                            startDate = new Date();
                            startDate.setTime(0);
                        }

                        Date endDate;
                        try {
                            endDate = sdf.parse(endRaw);
                        } catch (Exception e) {
                            endDate = new Date();
                            endDate.setTime(0);
                        }

                        // 当频道或日期与上一个节目不同时，把xmlProgrammeEpgDataList储存到map中，然后重置xmlProgrammeEpgDataList
                        if (startDate != null) {
                            // 以开始时间判断是否是这天的EPG
                            currentStart = keyFormat.format(startDate);
                        }

                        // flag为true时不保存当前列表
                        boolean flag = false;
                        // On the first programme nothing is stored, since there is no previous
                        // run. Trace: A day1, A day1, B day1, A day1 stores A day1 with two
                        // programmes when B arrives, stores B day1 when A returns, and at the end
                        // stores the last A programme with the earlier two in front of it.
                        if (localCurrentStart == null || localCurrentChannel == null) {
                            xmlProgrammeEpgDataList = new ArrayList<>();
                            flag = true;
                        } else if (localCurrentChannel.equals(currentChannel) && localCurrentStart.equals(currentStart)) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        // Programmes are grouped by runs of the same channel and day in document
                        // order. If a channel/day pair comes back after a different one, the list
                        // stored earlier is kept at the head of the new one.
                        if (!flag) {
                            xmlTvProgrammeKey.setLength(0);
                            xmlTvProgrammeKey.append(localCurrentChannel);
                            xmlTvProgrammeKey.append(delimiter);
                            xmlTvProgrammeKey.append(localCurrentStart);

                            // 将这个频道的EPG保存到HashMap中
                            List<XmlTv.XmlprogrammeEpgData> earlier = xmlTvProgrammeHashMap.put(xmlTvProgrammeKey.toString(), xmlProgrammeEpgDataList);
                            // The new list is stored first and then receives the earlier one in
                            // front, so the map entry holds both in order; the fresh list below
                            // starts the next run.
                            if (earlier != null) xmlProgrammeEpgDataList.addAll(0, earlier);
                            xmlProgrammeEpgDataList = new ArrayList<>();
                        }
                        // 将数据添加到xmlProgrammeEpgDataList中
                        SimpleDateFormat sdfStr = displayFormat;
                        if (startDate != null) {
                            // Start and end are kept as displayFormat text, not as dates.
                            currentProgramme.setStartTime(sdfStr.format(startDate));
                        }
                        if (endDate != null) {
                            currentProgramme.setEndTime(sdfStr.format(endDate));
                        }

                        // This moves to the first child element and takes its text as the title,
                        // so the title element is expected to come first. A programme with no
                        // child element keeps no title.
                        if (parser.nextTag() == XmlPullParser.START_TAG) {
                            // The nextTag call above throws if non-whitespace text comes before
                            // the first child, and the outer catch then ends parsing of the whole
                            // stream.
                            String title = parser.nextText();
                            currentProgramme.setTitle(title);
                        }
                        xmlProgrammeEpgDataList.add(currentProgramme);
                    } else  if (tagChannel.equals(tagName)) {
                        // parseChannel consumes the whole channel element, so its child tags never
                        // reach this loop.
                        parseChannel(parser);
                    }
                }

                // Any other start tag, including a programme's children after its title, is passed
                // over by this next().
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed document or read error ends parsing with an error toast carrying the
            // exception message; programmes gathered so far are not applied.
            String str = ViewUtils.decode(encodedShorts, 148, 13, 1154) + e.getMessage();
            ToastUtils.show(ToastUtils.TYPE_ERROR, str);
        } finally {
            try {
                // The stream is closed on every path after the null check, errors included.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 为每个频道的每个显示名生成EPG数据并缓存
     *
     * @param xmlTvProgrammeHashMap key:频道Id + 分隔符 + 日期, value:节目单列表
     */
    public final void applyPrograms(HashMap<String, List<XmlTv.XmlprogrammeEpgData>> xmlTvProgrammeHashMap) {
        // separator joins the directory, day and file name in cache paths, while keySeparator is
        // the same slice cacheKey uses, so the in-memory keys match its output.
        String separator = CallHelper.decode(encodedShorts, 161, 1, 1399);
        String keySeparator = ActivityStateFlags.decode(encodedShorts, 162, 1, 2429);
        if (xmlTvProgrammeHashMap.isEmpty()) {
            return;
        }

        try {
            // 保存一份频道信息的副本
            HashMap<String, XmlTv> _xmlTvMap = new HashMap<>(xmlTvMap);

            StringBuilder sb = new StringBuilder(64);
            StringBuilder epgCacheKey = new StringBuilder(32);
            for (Map.Entry<String, List<XmlTv.XmlprogrammeEpgData>> entry : xmlTvProgrammeHashMap.entrySet()) {
                // The day follows the last separator, so a channel id holding the separator stays whole.
                // A key without a separator is skipped.
                int cut = entry.getKey().lastIndexOf(keySeparator);
                if (cut < 0) {
                    continue;
                }

                // Trace: a key of an id, the separator and a day splits into that id and that day;
                // the id must be in xmlTvMap with at least one display name, or the run is
                // dropped.
                String id = entry.getKey().substring(0, cut);
                String date = entry.getKey().substring(cut + keySeparator.length());
                // 查找节目单
                List<XmlTv.XmlprogrammeEpgData> programmes = entry.getValue();
                XmlTv xmlTv = _xmlTvMap.get(id);
                if (xmlTv == null) {
                    continue;
                }
                List<String> channelTags = xmlTv.getDisplayNames();
                if (channelTags == null || channelTags.isEmpty()) {
                    continue;
                }

                // All display names of a channel share one directory for the day under
                // PlayerHolder.epgDir.
                sb.setLength(0);
                sb.append(PlayerHolder.epgDir);
                sb.append(separator);
                sb.append(date);
                String epgCache = sb.toString();
                //  为每个tag都单独创建一个EPG数据
                for (String tag : channelTags) {
                    // Each display name is lower-cased and gets its own file and cache entry
                    // holding the same programmes, so a channel with three names writes three
                    // files per day.
                    String epgTag = tag.toLowerCase();
                    JSONObject jObj = new JSONObject();
                    String h_rename = SdkGate.decode(encodedShorts, 163, 12, 1880);
                    String currentDateStr = DrawGate.decode(encodedShorts, 175, 4, 2541);
                    try {
                        jObj.put(h_rename, epgTag);
                        jObj.put(currentDateStr, date);
                        JSONArray jsonArray = new JSONArray();
                        if (programmes != null) {
                            Iterator iterator = programmes.iterator();
                            while (iterator.hasNext()) {
                                XmlTv.XmlprogrammeEpgData xmlPrg = (XmlTv.XmlprogrammeEpgData) iterator.next();
                                JSONObject tmpJsonObject = new JSONObject();
                                // A programme that fails to convert is left out of the array while
                                // the rest are kept.
                                try {
                                    String startHM = ViewUtils.decode(encodedShorts, 179, 5, 1319);
                                    String endHM = ActivityStateFlags.decode(encodedShorts, 184, 3, 2837);
                                    String title = ViewUtils.decode(encodedShorts, 187, 5, 2243);
                                    tmpJsonObject.put(startHM, xmlPrg.getStartTime());
                                    tmpJsonObject.put(endHM, xmlPrg.getEndTime());
                                    tmpJsonObject.put(title, xmlPrg.getTitle());
                                    jsonArray.put(tmpJsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String h_detail = CallHelper.decode(encodedShorts, 192, 8, 2867);
                        jObj.put(h_detail, jsonArray);
                        String actualToday = com.github.tvbox.osc.ui.activity.LoginActivity.currentDate;

                        String cacheKey = epgTag + DrawGate.decode(encodedShorts, 200, 5, 2102);
                        // The file is written before the cache entry is set; the entry maps
                        // lower-case name, keySeparator and day to this file's path.
                        com.bumptech.glide.TextDownloader.writeText(jObj.toString(), epgCache + separator + cacheKey);

                        // 保存到内存里面
                        epgCacheKey.setLength(0);
                        epgCacheKey.append(epgTag);
                        epgCacheKey.append(keySeparator);
                        epgCacheKey.append(date);
                        EpgParser.epgCache.put(epgCacheKey.toString(), epgCache + separator + cacheKey);
                    } catch (JSONException e) {
                        // A JSON failure skips only this display name; other names and channels
                        // carry on.
                        e.printStackTrace();
                    }
                }
            }

            // The count shown covers every channel-day in the map, including any skipped above.
            ToastUtils.show(0, LiveUtils.decode(encodedShorts, 205, 17, 604) + xmlTvProgrammeHashMap.size() + CompatHelper.decode(encodedShorts, 222, 8, 1259));

            // 清空LivePlayActivity中的缓存
            LivePlayActivity.epgCache.clear();
        } catch (Exception e) {
            // Any other failure stops the remaining writes; entries already put in
            // EpgParser.epgCache stay, and LivePlayActivity.epgCache is not cleared.
            String str = ActivityStateFlags.decode(encodedShorts, 230, 13, 3234) + e.getMessage();
            ToastUtils.show(ToastUtils.TYPE_ERROR, str);
        }
    }
}
