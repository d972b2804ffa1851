package app.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * Two lists in one adapter. With {@link #items}: the clear-cache menu, clicking a row opens the
 * ChoiceDialog chosen by its position. With {@link #trackInfo}: the tracks of the playing stream
 * (TrackSelectDialog), clicking a row plays that track (TrackRowClickListener).
 */
public final class TrackAdapter extends RecyclerView.Adapter {
    public LivePlayActivity activity;

    public ArrayList items;

    /** Tracks of the playing stream; null in the clear-cache menu. */
    public TrackInfo trackInfo;
    /** The player the tracks belong to. */
    public AbstractPlayer mediaPlayer;
    /** Row of the track clicked last, -1 for none. */
    public int clickedIndex = -1;
    /** Row that has the focus, -1 for none. */
    public int audioIndex = -1;
    /** The track-click listener; it holds this adapter (TrackRowClickListener reaches it there). */
    public TrackCallback trackClickListener;

    public final void setOnTrackItemClickListener(TrackCallback listener) {
        this.trackClickListener = listener;
    }

    /** Plays the video or audio track of row clickedIndex in the player. */
    public final void applySelection() {
        TrackInfoBean bean = trackInfo.getTrackList().get(clickedIndex);
        if (mediaPlayer instanceof IjkmPlayer) {
            ((IjkmPlayer) mediaPlayer).selectTrack(bean.trackId);
        } else if (mediaPlayer instanceof EXOmPlayer) {
            ((EXOmPlayer) mediaPlayer).selectTrack(bean, true, true);
        }
    }

    @Override
    public final int getItemCount() {
        if (trackInfo != null) {
            return trackInfo.getTrackList().size();
        }
        ArrayList list = this.items;
        // A null list counts as empty, so the adapter works before items is assigned.
        return list == null ? 0 : list.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TrackViewHolder trackViewHolder = (TrackViewHolder) viewHolder;
        if (trackInfo != null) {
            bindTrack(trackViewHolder, i);
            return;
        }
        String str = (String) this.items.get(i);
        trackViewHolder.label.setText(str);
        // Action 0 opens a ChoiceDialog for rows 0 to 4; other rows ignore the click.
        trackViewHolder.itemView.setOnClickListener(new RowActionClickListener(this, i, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_track, viewGroup, false);
        TrackViewHolder trackViewHolder = new TrackViewHolder(view);
        // label must be set here; onBindViewHolder uses it without a null check.
        trackViewHolder.label = (TextView) view.findViewById(R.id.tvTrack);
        return trackViewHolder;
    }

    /**
     * A track row: its text, in the highlight colour when it is the playing track of its kind (the
     * clicked row once one of that kind was clicked), with the selected background when focused.
     */
    private void bindTrack(TrackViewHolder holder, int i) {
        List<TrackInfoBean> list = trackInfo.getTrackList();
        TrackInfoBean bean = list.get(i);
        TrackInfoBean clicked = clickedIndex == -1 ? null : list.get(clickedIndex);
        boolean chosen = clicked != null && clicked.kind == bean.kind ? i == clickedIndex : bean.selected;
        String text = bean.name == null || bean.name.isEmpty() ? String.valueOf(i + 1) : bean.name;
        holder.label.setText(text);
        holder.label.setTextColor(chosen ? activity.getHighlightColor() : activity.getNormalColor());
        holder.itemView.setBackgroundResource(i == audioIndex
                ? R.drawable.shape_recycleview_item_selected : R.drawable.shape_recycleview_item_no_selected);
        // The second text marks a subtitle track that a click turned off.
        holder.itemView.setOnClickListener(new TrackRowClickListener(this, i, holder, text, text + " \u2715"));
    }
}
