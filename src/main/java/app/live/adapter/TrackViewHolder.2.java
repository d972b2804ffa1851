package app.live.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.player.kuuu.R;

/**
 * ViewHolder for a single track item.
 */
public final class TrackViewHolder extends RecyclerView.ViewHolder {

    public final TextView trackText;

    public TrackViewHolder(View itemView) {
        super(itemView);
        // Null when the inflated item layout has no tvTrack view.
        trackText = itemView.findViewById(R.id.tvTrack);
    }
}
