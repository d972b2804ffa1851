package app.live.util;

/** Receives the position of the option chosen in a BaseTrackPanel list. */
public interface TrackSelectListener {
    void onSelect(int position);
}
