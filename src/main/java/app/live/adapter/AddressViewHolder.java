/*
 * RecyclerView row holder with public logo, poster and title view slots; the constructor leaves
 * them null for callers to assign.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AddressViewHolder extends RecyclerView.ViewHolder {
    public ImageView logoImage;
    public ImageView posterImage;
    public TextView titleText;

    public AddressViewHolder(View view) {
        super(view);
    }
}
