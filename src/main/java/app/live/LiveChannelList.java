package app.live;

import java.util.ArrayList;

import app.base.BaseList;

public final class LiveChannelList extends BaseList {
    public final ArrayList channels;

    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    public LiveChannelList(ArrayList channels) {
        this.channels = channels;
    }
}
