/*
 * RecyclerView row holder with public logo, poster and title view slots, which the constructor
 * leaves null for callers to set.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SubtitleViewHolder extends RecyclerView.ViewHolder {
    public ImageView logoImage;
    public ImageView posterImage;
    public TextView titleText;

    public SubtitleViewHolder(View view) {
        super(view);
    }
}
