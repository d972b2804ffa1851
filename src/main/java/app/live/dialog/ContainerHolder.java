package app.live.dialog;

import android.widget.PopupWindow;


import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import java.util.ArrayList;

import app.live.adapter.GroupListAdapter;
import app.live.adapter.ChannelView;
import app.live.adapter.ChannelListAdapter;

/**
 * The channel panel of the live screen: the group list (GroupListAdapter adapter over
 * LiveChannelHolder.channels) and the channel list of the selected group (ChannelListAdapter
 * adapter in a ChannelView). The statics hold the selected, playing and last-used indices.
 */
public final class ContainerHolder {
    public static int selectedGroup = -1;
    public static int selectedChannel = -1;
    public static int selectedSource;
    public static int groupIndex;
    public static int channelIndex;
    public static int lastGroup = -1;
    public static int lastChannel = -1;
    public static int lastSource = -1;
    public static int lastType = -1;
    /** Row the channel list was last scrolled to, -1 for the top. */
    public static int lastPlayIndex = -1;
    /** Row of the playing channel in its list. */
    public static int playingRow;
    /** Kind of list shown: below 6 a plain group, 6 the playing channel's group. */
    public static int liveType = 6;
    public static int containerId;
    public static int containerCount;
    public static boolean containerReady;
    public static int defaultIndex;
    public static int modeDefault;
    /** Group and source of the playing channel, used to build catch-up urls. */
    public static int groupKey;
    public static int groupFallback;
    /** Live edge (s) of the time-shift window. */
    public static long liveOffset;
    public static long windowStart;
    public static long windowEnd;
    public static long windowLength;

    public final LivePlayActivity activity;
    public final GroupListAdapter groupAdapter;
    public final ChannelListAdapter channelAdapter;
    public final CustomRecyclerView groupView;
    public final ChannelView channelView;
    public PopupWindow popupWindow;

    public ContainerHolder(LivePlayActivity activity, CustomRecyclerView groupView, ChannelView channelView) {
        this.activity = activity;
        this.groupView = groupView;
        this.channelView = channelView;
        this.groupAdapter = new GroupListAdapter(activity, this, LiveChannelHolder.channels);
        this.channelAdapter = new ChannelListAdapter(activity, this);
        groupView.setAdapter(groupAdapter);
        channelView.setAdapter(channelAdapter);
        containerReady = true;
        containerCount++;
    }

    /** The channels of group {@code group} ({@code source} is the source chosen for them). */
    public static ArrayList channelsOf(int group, int source) {
        ArrayList groups = LiveChannelHolder.channels;
        if (!inBounds(group, groups.size())) {
            return new ArrayList();
        }
        ArrayList channels = ((LiveChannelGroup) groups.get(group)).getLiveChannels();
        return channels != null ? channels : new ArrayList();
    }

    public static boolean inBounds(int i, int count) {
        return i >= 0 && i < count;
    }

    /** True when (group, channel) is the channel already playing, so it needs no new start. */
    public static boolean checkIndex(int group, int channel) {
        LivePlayActivity activity = LivePlayActivity.instance;
        return activity != null && activity.videoView != null && activity.videoView.isPlaying()
                && group == groupIndex && channel == channelIndex;
    }

    public static int makeKey(int group, int channel) {
        return (group << 16) | (channel & 0xFFFF);
    }

    /** Selects the group and channel rows of {@code key} (see makeKey); scrolls to them if changed. */
    public void select(boolean changed, int key) {
        int group = key >>> 16;
        int channel = key & 0xFFFF;
        groupAdapter.selectedPosition = group;
        groupAdapter.notifyDataSetChanged();
        channelAdapter.setData(channelsOf(group, selectedSource));
        channelAdapter.selectedPosition = channel;
        playingRow = channel;
        if (changed) {
            groupView.scrollToItem(group);
            channelView.scrollTo(Math.max(0, channel - 4));
        }
    }

    /** Shows the groups again and the channels of the selected group, at the playing channel. */
    public void refresh() {
        groupAdapter.notifyDataSetChanged();
        int group = selectedGroup >= 0 ? selectedGroup : groupIndex;
        channelAdapter.setData(channelsOf(group, selectedSource));
        groupView.setSelection(group);
        channelView.scrollTo(Math.max(0, channelAdapter.selectedPosition - 4));
    }
}
