package app.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a source's channel-list text into groups and channels, and keeps the EPG ids that EPG
 * replies and the M3U {@code tvg-id} attributes give for channel names ({@link #nameToId},
 * lower-case name to id), and the XMLTV guide addresses that M3U headers name ({@link #epgUrls}).
 * <p>
 * Two list formats are read: M3U ({@code #EXTINF} lines with group-title, catchup and
 * catchup-source attributes, each followed by its URL) and the plain format of
 * {@code group,#genre#} header lines and {@code name,url} lines (several URLs of one line
 * separated by {@code #}). A channel named twice in one group gets the URLs of both lines as its
 * sources. The JSON that {@link #toList} writes uses the field names of LiveChannelGroup and
 * LiveChannelItem, which LiveChannelStore reads back.
 */
public final class EpgIdCache {
    public static final HashMap<String, String> nameToId = new HashMap<>();
    /** The guide addresses ({@code x-tvg-url} or {@code url-tvg} of #EXTM3U) of the lists read since the last load began. */
    public static final List<String> epgUrls = new CopyOnWriteArrayList<>();

    private static final String GENRE_MARK = "#genre#";
    private static final String M3U_INFO = "#EXTINF";
    private static final String M3U_HEADER = "#EXTM3U";
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private EpgIdCache() {
    }

    /**
     * Adds the groups and channels of text to groups (group name to channel name to channel
     * object), keeping their order. With prefixSource the group names start with sourceName, so
     * groups of the same name from different sources stay apart; otherwise they merge.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void fill(LinkedHashMap groups, String text, String sourceName, boolean prefixSource) {
        if (text == null) {
            return;
        }
        String prefix = prefixSource && sourceName != null ? sourceName + " " : "";
        String[] lines = text.replace("\r", "").split("\n");
        boolean m3u = text.contains(M3U_INFO);
        String group = null;
        String pendingName = null;
        Map<String, String> pendingAttributes = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (m3u) {
                if (line.startsWith(M3U_HEADER)) {
                    Map<String, String> header = attributes(line);
                    String guides = header.containsKey("x-tvg-url") ? header.get("x-tvg-url") : header.get("url-tvg");
                    for (String guide : guides != null ? guides.split(",") : new String[0]) {
                        if (!guide.trim().isEmpty() && !epgUrls.contains(guide.trim())) {
                            epgUrls.add(guide.trim());
                        }
                    }
                } else if (line.startsWith(M3U_INFO)) {
                    int comma = line.lastIndexOf(',');
                    pendingName = comma >= 0 ? line.substring(comma + 1).trim() : "";
                    pendingAttributes = attributes(comma >= 0 ? line.substring(0, comma) : line);
                } else if (!line.startsWith("#") && pendingName != null) {
                    String groupName = pendingAttributes.get("group-title");
                    if (groupName == null || groupName.isEmpty()) {
                        groupName = sourceName != null ? sourceName : "";
                    }
                    JsonObject channel = channel(groups, prefix + groupName, pendingName);
                    addUrl(channel, line);
                    putIfPresent(channel, "catchup", pendingAttributes.get("catchup"));
                    putIfPresent(channel, "catchup_source", pendingAttributes.get("catchup-source"));
                    String epgId = pendingAttributes.get("tvg-id");
                    if (epgId != null && !epgId.isEmpty()) {
                        nameToId.put(pendingName.toLowerCase(), epgId);
                    }
                    pendingName = null;
                }
            } else {
                int comma = line.indexOf(',');
                if (comma < 0) {
                    continue;
                }
                String name = line.substring(0, comma).trim();
                String value = line.substring(comma + 1).trim();
                if (value.equals(GENRE_MARK)) {
                    group = name;
                    continue;
                }
                if (name.isEmpty() || value.isEmpty()) {
                    continue;
                }
                String groupName = group != null ? group : (sourceName != null ? sourceName : "");
                JsonObject channel = channel(groups, prefix + groupName, name);
                for (String url : value.split("#")) {
                    if (!url.trim().isEmpty()) {
                        addUrl(channel, url.trim());
                    }
                }
            }
        }
    }

    /** The groups as a JSON array of group objects, each with its channel objects, in order. */
    @SuppressWarnings("rawtypes")
    public static JsonArray toList(LinkedHashMap groups) {
        JsonArray array = new JsonArray();
        for (Object entry : groups.entrySet()) {
            Map.Entry groupEntry = (Map.Entry) entry;
            JsonObject group = new JsonObject();
            group.addProperty("groupName", (String) groupEntry.getKey());
            JsonArray channels = new JsonArray();
            for (Object channel : ((LinkedHashMap) groupEntry.getValue()).values()) {
                channels.add((JsonObject) channel);
            }
            group.add("liveChannels", channels);
            array.add(group);
        }
        return array;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static JsonObject channel(LinkedHashMap groups, String groupName, String channelName) {
        LinkedHashMap channels = (LinkedHashMap) groups.get(groupName);
        if (channels == null) {
            channels = new LinkedHashMap();
            groups.put(groupName, channels);
        }
        JsonObject channel = (JsonObject) channels.get(channelName);
        if (channel == null) {
            channel = new JsonObject();
            channel.addProperty("channelName", channelName);
            channel.add("urls", new JsonArray());
            channels.put(channelName, channel);
        }
        return channel;
    }

    private static void addUrl(JsonObject channel, String url) {
        channel.getAsJsonArray("urls").add(url);
    }

    private static void putIfPresent(JsonObject channel, String name, String value) {
        if (value != null && !value.isEmpty()) {
            channel.addProperty(name, value);
        }
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(text);
        while (matcher.find()) {
            map.put(matcher.group(1), matcher.group(2));
        }
        return map;
    }
}
