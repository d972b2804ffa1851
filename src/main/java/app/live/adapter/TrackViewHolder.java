/*
 * Row holder for TrackAdapter; TrackAdapter sets label after inflating the row.
 */
package app.live.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TrackViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public TrackViewHolder(View itemView) {
        super(itemView);
    }
}
