package app.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * Lists track names; clicking a row opens the ChoiceDialog chosen by its position.
 */
public final class TrackAdapter extends RecyclerView.Adapter {
    public LivePlayActivity activity;

    public ArrayList items;

    @Override
    public final int getItemCount() {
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
        String str = (String) this.items.get(i);
        trackViewHolder.label.setText(str);
        // Action 0 opens a ChoiceDialog for rows 0 to 4; other rows ignore the click.
        trackViewHolder.itemView.setOnClickListener(new TrackClickListener(this, i, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_track, viewGroup, false);
        TrackViewHolder trackViewHolder = new TrackViewHolder(view);
        // label must be set here; onBindViewHolder uses it without a null check.
        trackViewHolder.label = (TextView) view.findViewById(R.id.tvTrack);
        return trackViewHolder;
    }
}
