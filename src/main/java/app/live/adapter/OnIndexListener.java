package app.live.adapter;

/** Receives the new index of a selection that moved (the track dialog's ThemeGridAdapter). */
public interface OnIndexListener extends TrackEventCallback {
}
