package app.live.util;

/** Receives the index chosen in a chooser dialog. */
public interface OnTrackSelectListener {
    void select(int i);
}
