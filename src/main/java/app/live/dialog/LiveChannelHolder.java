package app.live.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import java.util.ArrayList;

import app.live.EpgViewModel;
import app.live.adapter.ProgrammeListAdapter;
import app.live.adapter.ChannelListAdapter;

/**
 * Channel switching of the live screen: the pending (channel, group, source) indices, the
 * delayed switch / retry / hide tasks (DelayedActionTask) and the programme list of the playing
 * channel. {@link #channels} holds the loaded groups (LiveChannelGroup).
 */
public final class LiveChannelHolder {
    public static final ArrayList channels = new ArrayList();
    public static int chanIndex;
    public static int channelIndex;
    public static int groupIndex;
    public static int sourceIndex;
    public static int currentGroupIndex;
    public static int currentGroupSource;
    /** What the delayed task does when it runs: 1 wait for the player, 3 error, 4 confirm. */
    public static int mode;
    public static int code;
    public static int lineIndex;
    public static int action;

    public final LivePlayActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ProgrammeListAdapter adapter = new ProgrammeListAdapter();
    /** The programme list shown in {@link #adapter} (ListDataObserver puts each new value there). */
    public final EpgViewModel programmes = new EpgViewModel();
    public final ChannelListAdapter channelAdapter;
    public final DelayedActionTask hidePopupTask;
    /** Opens the source that showError chose; one pending at a time. */
    public final DelayedActionTask retry = new DelayedActionTask(this, 3);
    public PopupWindow popupWindow;
    /** The playing channel. */
    public LiveChannelItem playingChannel;
    public int elapsed;
    public boolean paused;
    private final Runnable hidePanel;

    public LiveChannelHolder(LivePlayActivity activity, CustomRecyclerView programmeView) {
        this.activity = activity;
        this.channelAdapter = LivePlayActivity.channelAdapter;
        this.hidePopupTask = new DelayedActionTask(this, 0);
        this.hidePanel = () -> activity.containerLayout.setVisibility(View.GONE);
        programmeView.setAdapter(adapter);
        programmes.liveData.observeForever(new ListDataObserver(this));
    }

    /** Restarts the auto-hide timer of the channel panel after the user moved in it. */
    public void refreshPosition() {
        handler.removeCallbacks(hidePanel);
        handler.postDelayed(hidePanel, 6000L);
        currentGroupIndex = ContainerHolder.selectedGroup >= 0 ? ContainerHolder.selectedGroup : groupIndex;
        currentGroupSource = sourceIndex;
    }

    /** Hides the panel and the programme popup now. */
    public void hideNow() {
        handler.removeCallbacks(hidePanel);
        hidePanel.run();
        hidePopupTask.run();
    }

    /** Sets the channel to switch to and switches after a short pause (keys pressed in a row). */
    public void setRange(int channel, int group, int source) {
        chanIndex = channel;
        groupIndex = group;
        sourceIndex = source;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new DelayedActionTask(this, 3), 300L);
    }

    /** Plays the channel numbered {@code number} (the numbers run 1..N through all groups); none has it: nothing. */
    public static void switchTo(LiveChannelHolder holder, int number) {
        for (int group = 0; group < channels.size(); group++) {
            ArrayList list = ContainerHolder.channelsOf(group, 0);
            for (int i = 0; i < list.size(); i++) {
                if (((LiveChannelItem) list.get(i)).getChannelNum() == number) {
                    holder.activity.startPlayback(i, group, 0, false);
                    return;
                }
            }
        }
        if (holder.playingChannel != null) {
            holder.activity.textView.setText(String.valueOf(holder.playingChannel.getChannelNum()));
        }
    }

    public void selectChannel(int channel, int group) {
        activity.startPlayback(channel, group, 0, false);
    }

    public void openSource(int channel, int group, int source) {
        activity.startPlayback(channel, group, source, false);
    }

    /** Plays the current channel with source {@code source}. */
    public void setCurrentIndex(int source) {
        sourceIndex = source;
        activity.startPlayback(ContainerHolder.channelIndex, ContainerHolder.groupIndex, source, false);
    }

    public static void applyIndex(LiveChannelHolder holder, int source) {
        holder.setCurrentIndex(source);
    }

    /** Shows the error state and opens source {@code source} of the channel after 3 s. */
    public void showError(int errorCode, int line, int channel, int group, int source) {
        code = errorCode;
        lineIndex = line;
        chanIndex = channel;
        groupIndex = group;
        sourceIndex = source;
        mode = 3;
        activity.overlayView.setText(LivePlayActivity.errorMessage);
        activity.overlayView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(retry);
        handler.postDelayed(retry, 3000L);
    }

    /** Asks the user to confirm clean-up action {@code type} (ConfirmDialog). */
    public void showConfirm(int type) {
        new ConfirmDialog(type, activity, null).show();
    }
}
