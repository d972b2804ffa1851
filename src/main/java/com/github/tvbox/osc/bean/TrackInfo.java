package com.github.tvbox.osc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of the playing stream, as the player reports them, and which of them each player
 * kind has selected.
 */
public final class TrackInfo {
    public static final int KIND_VIDEO = 1;
    public static final int KIND_AUDIO = 2;
    public static final int KIND_SUBTITLE = 3;

    private final List<TrackInfoBean> trackList = new ArrayList<>();

    public List<TrackInfoBean> getTrackList() {
        return trackList;
    }

    /**
     * Position in list of the selected track of the kind. With firstIfNone, a kind that has tracks
     * but no selected one gives its first track (IJK plays the first stream of a kind by default);
     * otherwise -1.
     */
    private static int selectedOf(List<TrackInfoBean> list, int kind, boolean firstIfNone) {
        int first = -1;
        for (int i = 0; i < list.size(); i++) {
            TrackInfoBean bean = list.get(i);
            if (bean.kind != kind) {
                continue;
            }
            if (bean.selected) {
                return i;
            }
            if (first == -1) {
                first = i;
            }
        }
        return firstIfNone ? first : -1;
    }

    public int getIjkVideoSelected(List<TrackInfoBean> list, boolean firstIfNone) {
        return selectedOf(list, KIND_VIDEO, firstIfNone);
    }

    public int getIjkAudioSelected(List<TrackInfoBean> list, boolean firstIfNone) {
        return selectedOf(list, KIND_AUDIO, firstIfNone);
    }

    public int getIjkSubSelected(List<TrackInfoBean> list, boolean firstIfNone) {
        return selectedOf(list, KIND_SUBTITLE, firstIfNone);
    }

    public int getExoVideoSelected(List<TrackInfoBean> list) {
        return selectedOf(list, KIND_VIDEO, false);
    }

    public int getExoAudioSelected(List<TrackInfoBean> list) {
        return selectedOf(list, KIND_AUDIO, false);
    }

    public int getExoSubSelected(List<TrackInfoBean> list) {
        return selectedOf(list, KIND_SUBTITLE, false);
    }
}
