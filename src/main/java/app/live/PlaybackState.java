package app.live;

/**
 * Listener registered on the player holder while the loading screen waits: the setup thread
 * looks it up (PlayerHolder.setLoadDoneOntListener) and posts message 22 to its handler when
 * loading is done. A marker type: the setup code reaches the listener's screen through it.
 */
public interface PlaybackState {
}
