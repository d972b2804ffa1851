package com.github.tvbox.osc.player;

import android.content.Context;
import android.media.MediaPlayer;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

/**
 * The "IJK" decoder choice. The native ijkplayer is not linked (its IjkMediaPlayer is a
 * stand-in), so streams play in the platform MediaPlayer through DKPlayer's AndroidMediaPlayer;
 * track choices go to that player.
 */
public class IjkmPlayer extends AndroidMediaPlayer {
    /** Track chosen with setTrack, applied again to every stream this player opens. */
    private int preferredTrack = -1;

    public IjkmPlayer(Context context) {
        super(context);
    }

    /** Plays track {@code id} and keeps it for the next streams. */
    public void setTrack(int id) {
        preferredTrack = id;
        selectTrack(id);
    }

    /** Plays track {@code id} of the current stream. */
    public void selectTrack(int id) {
        if (mMediaPlayer == null || id < 0) {
            return;
        }
        try {
            mMediaPlayer.selectTrack(id);
        } catch (RuntimeException e) {
            // not a selectable track of this stream
            if (id == preferredTrack) {
                preferredTrack = -1;
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        if (preferredTrack >= 0) {
            selectTrack(preferredTrack);
        }
    }
}
