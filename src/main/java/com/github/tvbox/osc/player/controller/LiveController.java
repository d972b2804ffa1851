package com.github.tvbox.osc.player.controller;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import app.live.dialog.ContainerHolder;
import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * The VideoView controller of the live screen: shows the loading bar while the player prepares
 * or buffers; re-applies the player settings when they change.
 */
public class LiveController extends BaseVideoController {
    public final LivePlayActivity activity;
    /** The channel panel of the screen. */
    public ContainerHolder containerHolder;

    public LiveController(LivePlayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /** The decoder / playback mode changed: plays the current channel again with it. */
    public void mode() {
        if (activity.videoView != null) {
            activity.videoView.release();
        }
        activity.reload();
    }

    /** A display setting changed: redraws the lists and the info of the playing channel. */
    public void refreshSelection() {
        activity.refreshAll();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case xyz.doikki.videoplayer.player.VideoView.STATE_PREPARING:
            case xyz.doikki.videoplayer.player.VideoView.STATE_BUFFERING:
                activity.setLivePlaying(false);
                break;
            case xyz.doikki.videoplayer.player.VideoView.STATE_PLAYING:
            case xyz.doikki.videoplayer.player.VideoView.STATE_BUFFERED:
                activity.setLivePlaying(true);
                break;
            default:
                break;
        }
    }
}
