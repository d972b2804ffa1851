package com.github.tvbox.osc.player;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * DKPlayer's player listener with the stream facts the live screen shows besides the video size:
 * the frame rate and the audio track, reported by the players and by the web-view player.
 */
public interface LivePlayerListener extends AbstractPlayer.PlayerEventListener {
    /** Frames per second of the playing video, 0 when not known. */
    void onFps(int fps);

    /** Description of the playing audio track, null when not known. */
    void onAudioTrack(String audioTrack);
}
