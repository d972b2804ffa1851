package com.github.tvbox.osc.player;

import android.content.Context;
import android.util.AttributeSet;

import com.github.tvbox.osc.bean.TrackInfo;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The live screen's DKPlayer VideoView: it also keeps the frame rate and audio track its player
 * reports, and hands out the player and the playing stream's tracks for the track dialog.
 */
public class LiveVideoView extends VideoView implements LivePlayerListener {
    private int videoFps;
    private String audioTrack;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The player now playing (EXOmPlayer or IjkmPlayer), null before the first stream. */
    public AbstractPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Tracks of the playing stream from its player; null when the player lists none. */
    public TrackInfo getTrackData() {
        TrackInfo trackInfo = null;
        if (mMediaPlayer instanceof EXOmPlayer) {
            trackInfo = ((EXOmPlayer) mMediaPlayer).getTrackInfo();
        } else if (mMediaPlayer instanceof IjkmPlayer) {
            trackInfo = ((IjkmPlayer) mMediaPlayer).getTrackInfo();
        }
        return trackInfo == null || trackInfo.getTrackList().isEmpty() ? null : trackInfo;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public String getAudioTrack() {
        return audioTrack;
    }

    @Override
    public void onFps(int fps) {
        videoFps = fps;
    }

    @Override
    public void onAudioTrack(String audioTrack) {
        this.audioTrack = audioTrack;
    }

    /** A new stream starts with no frame rate or audio track until its player reports them. */
    @Override
    protected void startPrepare(boolean reset) {
        videoFps = 0;
        audioTrack = null;
        super.startPrepare(reset);
    }
}
