package com.github.tvbox.osc.bean;

/**
 * One track of the playing stream. {@code type} is the track-type text the track panel compares
 * against; {@code kind} says whether it is a video, audio or subtitle track (TrackInfo's
 * constants); {@code trackId} is the player's own id of the track (IJK's stream index), and
 * {@code groupIndex}/{@code trackIndex} place it in an EXO track group.
 */
public final class TrackInfoBean {
    public String name;
    public String language;
    public String type;
    public int kind;
    public int trackId;
    public int groupIndex;
    public int trackIndex;
    public boolean selected;
}
