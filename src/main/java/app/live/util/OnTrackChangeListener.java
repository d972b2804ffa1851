package app.live.util;

/** Marks a chooser listener that changes the playback track/renderer (paired with OnTrackSelectListener). */
public interface OnTrackChangeListener {
}
