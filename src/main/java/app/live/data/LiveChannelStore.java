package app.live.data;

import com.github.tvbox.osc.bean.LargeLiveGroup;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import dialog.LiveGroupClickListener;

/**
 * The loaded channel data: the channel groups of every selected source address, read from the
 * JSON that LiveConfigLoader.loadChannels (through EpgIdCache.toList) builds.
 * <ul>
 * <li>{@link #groups}: one LargeLiveGroup per saveGroups call, in load order (channel search walks it);</li>
 * <li>{@link #channelGroups}: every channel group of them in one list, the list the group panel shows
 *   (built by {@link #refresh()});</li>
 * <li>{@link #firstGroupChannels}: the channels of the first group (a first group with none is skipped when
 *   the last position is restored).</li>
 * </ul>
 */
public final class LiveChannelStore {
    private static LiveChannelStore store;

    public final ArrayList<LargeLiveGroup> groups = new ArrayList<>();
    public final ArrayList<LiveChannelGroup> channelGroups = new ArrayList<>();
    public final ArrayList<LiveChannelItem> firstGroupChannels = new ArrayList<>();

    private final Gson gson = new Gson();

    public static synchronized LiveChannelStore getInstance() {
        if (store == null) {
            store = new LiveChannelStore();
        }
        return store;
    }

    /**
     * Reads the group objects of array into the large group at index largeGroupIndex, replacing
     * what it held. Each group gets its place (large group index, index within it) and its stored configuration.
     */
    public synchronized void saveGroups(JsonArray array, int largeGroupIndex) {
        LargeLiveGroup large = new LargeLiveGroup();
        int index = 0;
        for (JsonElement element : array) {
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            LiveChannelGroup group = gson.fromJson(element, LiveChannelGroup.class);
            group.setLargeGroupIndex(largeGroupIndex);
            group.setGroupIndex(index++);
            large.getLiveChannelGroups().add(group);
            LiveGroupClickListener.restore(large.getLiveChannelGroups(), group.getGroupIndex());
        }
        while (groups.size() < largeGroupIndex) {
            groups.add(new LargeLiveGroup());
        }
        if (largeGroupIndex < groups.size()) {
            groups.set(largeGroupIndex, large);
        } else {
            groups.add(large);
        }
    }

    /**
     * Rebuilds the group list and the first group's channels from the large groups, and numbers
     * the channels through the whole list (from 1), each knowing its group's name.
     */
    public synchronized void refresh() {
        channelGroups.clear();
        for (LargeLiveGroup large : groups) {
            channelGroups.addAll(large.getLiveChannelGroups());
        }
        int number = 1;
        for (LiveChannelGroup group : channelGroups) {
            for (LiveChannelItem channel : group.getLiveChannels()) {
                channel.setChannelNum(number++);
                channel.setChannelGroupName(group.getGroupName());
            }
        }
        firstGroupChannels.clear();
        if (!channelGroups.isEmpty()) {
            firstGroupChannels.addAll(channelGroups.get(0).getLiveChannels());
        }
    }

    /** The channels of group groupIndex of the group list; empty when there is no such group. */
    public synchronized ArrayList<LiveChannelItem> getGroupChannels(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= channelGroups.size()) {
            return new ArrayList<>();
        }
        return channelGroups.get(groupIndex).getLiveChannels();
    }

    /** The source URLs of one channel; empty when there is no such channel. */
    public synchronized ArrayList<String> getChannelUrls(int groupIndex, int channelIndex) {
        ArrayList<LiveChannelItem> channels = getGroupChannels(groupIndex);
        if (channelIndex < 0 || channelIndex >= channels.size()) {
            return new ArrayList<>();
        }
        return channels.get(channelIndex).getUrls();
    }

    /**
     * The group at groupIndex of the group list, or null. All sources of a channel share its
     * group, so sourceIndex does not change the answer.
     */
    public synchronized LiveChannelGroup getChannelGroup(int groupIndex, int sourceIndex) {
        if (groupIndex < 0 || groupIndex >= channelGroups.size()) {
            return null;
        }
        return channelGroups.get(groupIndex);
    }

    /**
     * Applies a group's configuration, already split into its parts: the playback offset and the
     * extra time-shift time (both in seconds), the playback URL template and the host IP (a single
     * IP or a JSON object of domain to IP). Missing or empty parts clear the setting; a number
     * that does not parse counts as 0.
     */
    public static void applyGroupConfig(LiveChannelGroup group, String[] parts) {
        group.setGroupPlayBackOffset(parseLong(part(parts, 0)));
        group.setGroupAddShiYiTime(parseLong(part(parts, 1)));
        group.setGroupPlayBackConfiguration(part(parts, 2));
        group.setGroupHostIp(part(parts, 3));
    }

    private static String part(String[] parts, int index) {
        if (parts == null || index >= parts.length) {
            return null;
        }
        String value = parts[index].trim();
        return value.isEmpty() ? null : value;
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
