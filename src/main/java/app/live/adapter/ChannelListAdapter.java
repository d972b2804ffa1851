package app.live.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

import app.live.dialog.ContainerHolder;
import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * Adapter of the channel list of the live screen. {@link #currentChannel} is the playing
 * channel, {@link #player} the media player playing it; a row click plays that channel.
 */
public final class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Set while a channel change waits to be applied; the list then keeps its last scroll. */
    public static boolean pending;
    public static boolean enabled = true;
    /** The player can seek in the playing stream (time-shift bar over the whole stream). */
    public static boolean seekEnabled;
    /** Catch-up playback of past programmes is on. */
    public static boolean seekbackEnabled;

    public final LivePlayActivity activity;
    public final ContainerHolder holder;
    public final ArrayList<LiveChannelItem> channelList = new ArrayList<>();
    public LiveChannelItem currentChannel;
    public int selectedPosition = -1;
    public AbstractPlayer player;

    public ChannelListAdapter(LivePlayActivity activity, ContainerHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    public void setData(ArrayList channels) {
        channelList.clear();
        if (channels != null) {
            channelList.addAll(channels);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SavedSourceList.textRow(parent, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveChannelItem item = channelList.get(position);
        TextView view = (TextView) viewHolder.itemView;
        view.setText(item.getChannelNum() + "  " + item.getChannelName());
        view.setTextColor(item == currentChannel ? activity.getHighlightColor() : activity.getNormalColor());
        view.setOnClickListener(v -> {
            int row = viewHolder.getAdapterPosition();
            int group = ContainerHolder.selectedGroup >= 0 ? ContainerHolder.selectedGroup : ContainerHolder.groupIndex;
            activity.startPlayback(row, group, 0, false);
            activity.containerLayout.setVisibility(android.view.View.GONE);
        });
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }
}
