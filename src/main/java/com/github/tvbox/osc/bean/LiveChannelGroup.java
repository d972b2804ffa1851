/*
 * Holds one channel group's data as plain fields behind getters and setters. getLiveChannels hands
 * out the group's own list, so callers add or remove channels on it in place. groupName has no
 * setter in this class.
 */
package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/**
 * One channel group: its channels, its place (large group, index within it), and its per-group
 * configuration. The configuration is a user-entered text that LiveChannelStore.applyGroupConfig
 * splits into the playback offset, the extra time-shift time, the playback URL template and the
 * host IP.
 */
public final class LiveChannelGroup {
    private String groupName;
    private int groupIndex;
    private int largeGroupIndex;
    /**
     * The group's own channel list; getLiveChannels hands out this same list rather than a copy.
     */
    private ArrayList<LiveChannelItem> liveChannels = new ArrayList<>();
    private String groupConfiguration;
    private long groupPlayBackOffset;
    private long groupAddShiYiTime;
    private String groupPlayBackConfiguration;
    private String groupHostIp;

    public String getGroupName() {
        return groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getLargeGroupIndex() {
        return largeGroupIndex;
    }

    public void setLargeGroupIndex(int largeGroupIndex) {
        this.largeGroupIndex = largeGroupIndex;
    }

    /**
     * Returns the live list, not a copy, so changes by callers are the group's changes. The result
     * is never null: if the field is null, a new empty list is stored and then returned, and later
     * calls get that same list.
     */
    public ArrayList<LiveChannelItem> getLiveChannels() {
        if (liveChannels == null) {
            liveChannels = new ArrayList<>();
        }
        return liveChannels;
    }

    /**
     * The raw user text that the playback offset, extra time-shift time, playback template and
     * host IP come from; setting it does not change those four fields.
     */
    public String getGroupConfiguration() {
        return groupConfiguration;
    }

    public void setGroupConfiguration(String groupConfiguration) {
        this.groupConfiguration = groupConfiguration;
    }

    public long getGroupPlayBackOffset() {
        return groupPlayBackOffset;
    }

    public void setGroupPlayBackOffset(long groupPlayBackOffset) {
        this.groupPlayBackOffset = groupPlayBackOffset;
    }

    public long getGroupAddShiYiTime() {
        return groupAddShiYiTime;
    }

    public void setGroupAddShiYiTime(long groupAddShiYiTime) {
        this.groupAddShiYiTime = groupAddShiYiTime;
    }

    public String getGroupPlayBackConfiguration() {
        return groupPlayBackConfiguration;
    }

    public void setGroupPlayBackConfiguration(String groupPlayBackConfiguration) {
        this.groupPlayBackConfiguration = groupPlayBackConfiguration;
    }

    public String getGroupHostIp() {
        return groupHostIp;
    }

    public void setGroupHostIp(String groupHostIp) {
        this.groupHostIp = groupHostIp;
    }
}
