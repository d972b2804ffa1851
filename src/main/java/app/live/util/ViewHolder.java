/*
 * Caches the label view of one option row so binding does not look it up each time.
 */
package app.live.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.player.kuuu.R;

/** Row of a BaseOptionAdapter list: one label (R.layout.item_track). */
public class ViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public ViewHolder(View itemView) {
        super(itemView);
        // This is null if the inflated layout has no tvTrack view.
        this.textView = itemView.findViewById(R.id.tvTrack);
    }
}
