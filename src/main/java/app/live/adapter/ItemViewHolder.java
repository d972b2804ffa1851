/*
 * Holds one RecyclerView row's view with public slots for its title text, badge image and
 * thumbnail image.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor leaves these three fields null until other code assigns them.
     */
    public TextView title;
    public ImageView badge;
    public ImageView thumbnail;

    public ItemViewHolder(View v) {
        super(v);
    }
}
