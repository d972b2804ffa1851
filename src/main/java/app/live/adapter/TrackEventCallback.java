package app.live.adapter;

/** Receives the index of the track chosen in a track-selection dialog. */
public interface TrackEventCallback {
    void onIndexChanged(int position);
}
