/*
 * Binds the views of one row in a name list and turns a tap on the row into a selection call. The
 * constructor looks up the label, background and badge views and registers the holder as the row's
 * click listener. On click, the row's layout position goes to the controller of the adapter's
 * owning dialog.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.dialog.ChannelDialog;
import com.github.tvbox.osc.ui.tv.CustomView.MarqueeTextView;
import com.player.kuuu.R;

public final class NameRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MarqueeTextView nameLabel;
    public final MarqueeTextView backgroundLayer;
    public final ImageView badgeView;
    public final NameListAdapter adapter;

    public NameRowHolder(NameListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameLabel = itemView.findViewById(R.id.viewColor);
        backgroundLayer = itemView.findViewById(R.id.backgroundLayer);
        badgeView = itemView.findViewById(R.id.badgeContainer);

        // Set once at creation, so the same drawable stays on the row each time it is recycled.
        badgeView.setImageResource(R.drawable.shape_subscript_drawable);

        itemView.setOnClickListener(this);
    }

    /**
     * Uses getLayoutPosition, so the index is the row's current place on screen.
     */
    @Override
    public void onClick(View v) {
        // adapter.ownerDialog must be a ChannelDialog, or the cast below throws ClassCastException.
        int position = getLayoutPosition();
        ((ChannelDialog) adapter.ownerDialog).controller.onItemSelected(position, false);
    }
}
