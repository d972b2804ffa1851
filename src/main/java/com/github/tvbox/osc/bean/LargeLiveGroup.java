package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/** A set of channel groups loaded together (one saveGroups call of LiveChannelStore). */
public final class LargeLiveGroup {
    private final ArrayList<LiveChannelGroup> liveChannelGroups = new ArrayList<>();

    public ArrayList<LiveChannelGroup> getLiveChannelGroups() {
        return liveChannelGroups;
    }
}
