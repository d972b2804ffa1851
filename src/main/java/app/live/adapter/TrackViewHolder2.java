package app.live.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TrackViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Not set by the constructor; it must be assigned before clicks.
     */
    public TextView label;
    public TrackViewHolder2(View itemView) {
        super(itemView);
    }
}
