/*
 * Drives a LivePlayActivity from a captured play URL, and since it touches views it must run on
 * the UI thread. Type 0 loads the URL and starts playback. Any other type loads the URL without
 * starting playback after resetting the shared progressText, then sets up the time-shift seek bar
 * and overlay view from static state in LivePlayActivity, ChannelListAdapter and ContainerHolder.
 * When a time-shift-capable channel is current, it stores a fresh 24-hour window in
 * ContainerHolder.
 */
package app.compat;

import app.live.ApiConfig;
import app.live.adapter.ChannelListAdapter;
import app.live.dialog.ContainerHolder;

import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;

public final class LiveProgressTask implements Runnable {
    /**
     * Encoded source for the text written into progressText.
     */
    private static final short[] encodedData = {29737, 26224};
    public final LivePlayActivity activity;
    public final int taskType;
    public final String playUrl;

    public LiveProgressTask(int taskType, LivePlayActivity livePlayActivity, String playUrl) {
        this.taskType = taskType;
        this.activity = livePlayActivity;
        this.playUrl = playUrl;
    }

    @Override
    public final void run() {
        String url = this.playUrl;
        LivePlayActivity livePlayActivity = this.activity;
        switch (this.taskType) {
            case 0:
                String currentText = LivePlayActivity.progressText;
                livePlayActivity.loadUrl(url);
                livePlayActivity.startPlayback();
                return;
            default:
                String previousText = LivePlayActivity.progressText;
                livePlayActivity.getClass();
                // Overwrites the static progressText before loading, so the overlay text set at
                // the end shows whatever it holds after loadUrl.
                LivePlayActivity.progressText = ActivityStateFlags.decodeString(encodedData, 0, 2, 733);
                livePlayActivity.loadUrl(url);
                LiveChannelItem item = LivePlayActivity.channelAdapter.currentChannel;
                // Time-shift window covers the last 24 hours, in seconds
                long startSeconds = (System.currentTimeMillis() / 1000) - 86400;
                long nowSeconds = System.currentTimeMillis() / 1000;
                int channelCount = ApiConfig.getInstance().getChannelCount();
                // Divides the player position by 1000 with truncation; e.g. 90500 becomes 90.
                int currentPosition = ((int) livePlayActivity.player.getCurrentPosition()) / 1000;
                // With seeking already on, a channel count of zero resizes the bar to the stored
                // window, otherwise the bar moves to the current position.
                if (ChannelListAdapter.seekEnabled) {
                    if (channelCount == 0) {
                        LivePlayActivity.timeShiftBar.seekBar.setMin(0.0f);
                        LivePlayActivity.timeShiftBar.seekBar.setMax(ContainerHolder.windowEnd - ContainerHolder.windowStart);
                    } else {
                        livePlayActivity.overlayView.setVisibility(View.GONE);
                        LivePlayActivity.timeShiftBar.seekBar.setProgress(currentPosition);
                    }
                    livePlayActivity.overlayView.setVisibility(View.VISIBLE);
                } else if (item != null && item.getCanShiYi() && ApiConfig.getInstance().isTimeShiftSupported()) {
                    LivePlayActivity.timeShiftBar.seekBar.setMin(0.0f);
                    // Usually 86400, or 86401 if a second boundary passes between the two clock
                    // reads; e.g. now 100000 gives start 13600 and max 86400.
                    LivePlayActivity.timeShiftBar.seekBar.setMax(nowSeconds - startSeconds);
                    livePlayActivity.overlayView.setVisibility(View.VISIBLE);
                    // The seekEnabled branch above reads windowStart and windowEnd on later runs
                    // to size the bar.
                    ContainerHolder.windowLength = nowSeconds - startSeconds;
                    ContainerHolder.windowEnd = nowSeconds;
                    ContainerHolder.windowStart = startSeconds;
                } else {
                    livePlayActivity.overlayView.setVisibility(View.GONE);
                    LivePlayActivity.timeShiftBar.seekBar.setProgress(currentPosition);
                }
                // Every non-zero path ends with the overlay showing progressText and then hidden.
                livePlayActivity.overlayView.setText(LivePlayActivity.progressText);
                livePlayActivity.overlayView.setVisibility(View.GONE);
                return;
        }
    }
}
