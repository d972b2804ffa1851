package app.live.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.warkiz.widget.IndicatorSeekBar;

import app.compat.LiveProgressTask;
import app.live.CryptoUtils;
import app.live.adapter.ChannelListAdapter;
import app.live.adapter.PlayerSeekTask;

/**
 * The time-shift bar of the live screen: a seek bar (seconds of the stream or of the
 * time-shift window) and its time label in a popup at the bottom. Letting go of the bar seeks
 * the player there, or in a time-shift window plays the catch-up address from there.
 */
public final class TimeShiftBar {
    public final LivePlayActivity activity;
    public final IndicatorSeekBar seekBar;
    public final TextView timeLabel;
    public final PopupWindow popup;

    public TimeShiftBar(LivePlayActivity activity) {
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new IndicatorSeekBar(activity);
        timeLabel = new TextView(activity);
        timeLabel.setTextColor(0xFFFFFFFF);
        layout.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(timeLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                timeLabel.setText(String.format(java.util.Locale.ROOT, "%02d:%02d:%02d",
                        progress / 3600, progress / 60 % 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (ContainerHolder.windowLength > 0) {
                    // a time-shift window: the channel's catch-up address from the chosen second on
                    ChannelListAdapter.seekbackEnabled = true;
                    new LiveProgressTask(1, activity, CryptoUtils.buildPlaybackUrl(LivePlayActivity.channelAdapter.currentChannel,
                            ContainerHolder.windowStart + bar.getProgress(), true)).run();
                } else if (LivePlayActivity.channelAdapter != null && LivePlayActivity.channelAdapter.player != null) {
                    new PlayerSeekTask(LivePlayActivity.channelAdapter, bar.getProgress() * 1000L, 0).run();
                }
            }
        });
    }

    /** Shows the bar over the bottom of the screen. */
    public void show() {
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** Hides the bar. */
    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
