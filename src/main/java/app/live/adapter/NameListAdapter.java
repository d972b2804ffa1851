/*
 * Builds every row in code as a focusable full-width FrameLayout holding a full-size marquee
 * background layer, a padded white marquee label and a small square badge in the top right corner.
 * Binding writes String.valueOf of each item into the label, so a null item shows as "null", and
 * shows the badge only on selectedPosition. Clicks are not handled here: NameRowHolder sends them
 * to ownerDialog's controller.
 */
package app.live.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.tv.CustomView.MarqueeTextView;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * Adapter of a channel dialog's list: one marquee label per item, the selected row with its
 * corner badge shown. {@link #ownerDialog} is the dialog that receives row clicks (NameRowHolder).
 */
public final class NameListAdapter extends RecyclerView.Adapter<NameRowHolder> {
    public final ArrayList items = new ArrayList();
    public Object ownerDialog;
    /**
     * -1 leaves every badge hidden.
     */
    public int selectedPosition = -1;

    public NameListAdapter(Object ownerDialog) {
        this.ownerDialog = ownerDialog;
    }

    @Override
    public NameRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Ten density-independent pixels, truncated to whole pixels; at density 1.5 this gives 15
        // px, used as the label's padding and as the badge's width and height.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setFocusable(true);
        MarqueeTextView background = new MarqueeTextView(context);
        // NameRowHolder finds the three views by these ids, so they must match its lookups.
        background.setId(R.id.backgroundLayer);
        row.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MarqueeTextView label = new MarqueeTextView(context);
        label.setId(R.id.viewColor);
        label.setPadding(padding, padding, padding, padding);
        label.setTextColor(0xFFFFFFFF);
        row.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView badge = new ImageView(context);
        badge.setId(R.id.badgeContainer);
        row.addView(badge, new FrameLayout.LayoutParams(padding, padding, Gravity.TOP | Gravity.RIGHT));
        return new NameRowHolder(this, row);
    }

    @Override
    public void onBindViewHolder(NameRowHolder holder, int position) {
        holder.nameLabel.setText(String.valueOf(items.get(position)));
        // Visibility is set on every bind so a recycled row never keeps another row's badge.
        holder.badgeView.setVisibility(position == selectedPosition ? android.view.View.VISIBLE
                : android.view.View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
