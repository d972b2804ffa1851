package com.github.tvbox.osc.bean;

import java.util.ArrayList;

import app.live.data.LiveChannelStore;

/**
 * One channel of a group: its name, its source URLs (one channel can have several), and the
 * catch-up settings a source list may give it. Field names are the JSON names EpgIdCache.toList
 * writes and LiveChannelStore reads back with Gson.
 */
public final class LiveChannelItem {
    private int channelNum;
    private String channelName;
    private String channelGroupName;
    private ArrayList<String> urls = new ArrayList<>();
    private int sourceIndex;
    private String catchup;
    private String catchup_source;

    /** The channel's number in the whole channel list (from 1), given when the list is built. */
    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelGroupName() {
        return channelGroupName;
    }

    public void setChannelGroupName(String channelGroupName) {
        this.channelGroupName = channelGroupName;
    }

    public ArrayList<String> getUrls() {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        return urls;
    }

    /** Chooses the source (index in {@link #getUrls()}) that {@link #getUrl()} gives. */
    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    /** The URL of the source in use (the first when the index is out of range); null when the channel has none. */
    public String getUrl() {
        ArrayList<String> list = getUrls();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(sourceIndex >= 0 && sourceIndex < list.size() ? sourceIndex : 0);
    }

    public String getCatchup() {
        return catchup;
    }

    public String getCatchup_source() {
        return catchup_source;
    }

    /**
     * Whether the channel can be played back in time: it has catch-up settings, or its group a playback
     * address template (the group's configuration).
     */
    public boolean getCanShiYi() {
        if ((catchup != null && !catchup.isEmpty()) || (catchup_source != null && !catchup_source.isEmpty())) {
            return true;
        }
        for (LiveChannelGroup group : LiveChannelStore.getInstance().channelGroups) {
            if (group.getLiveChannels().contains(this)) {
                return group.getGroupPlayBackConfiguration() != null;
            }
        }
        return false;
    }
}
