package app.live.util;

/** Receives the position of the option chosen in a BaseOptionAdapter list. */
public interface TrackSelectListener {
    void onSelect(int position);
}
