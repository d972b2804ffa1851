package app.live.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;

import app.live.adapter.RowActionClickListener;

/**
 * Base of the option lists of the live screen's settings: one row per item, the current
 * choice ({@link #getValue()}) in the highlight colour, the focused row ({@link #focusedIndex})
 * with the selected background. A row click goes to {@link #listener}, then to
 * {@link #onSelect(int)}.
 */
public class BaseOptionAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final LivePlayActivity activity;
    public final ArrayList items;
    public TrackSelectListener listener;
    /** Focused row, -1 for none. */
    public int focusedIndex = -1;
    /** Row chosen last in this list. */
    public int selectedIndex = -1;

    public BaseOptionAdapter(LivePlayActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    /** Index of the stored choice. */
    public int getValue() {
        return getCurrentIndex();
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /** Called after a row was chosen: remembers it, lets the list act on it and redraws. */
    public void onSelect(int position) {
        selectedIndex = position;
        onItemSelected(position);
        notifyDataSetChanged();
    }

    /** What a list does with a chosen row; the settings lists store it. */
    public void onItemSelected(int index) {
        selectedIndex = index;
    }

    /** Marks row {@code index} as the chosen value and redraws the list. */
    public void mode(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Moves the focus mark to row {@code index}. */
    public void select(int index) {
        int old = focusedIndex;
        focusedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.textView.setText(String.valueOf(items.get(position)));
        holder.textView.setTextColor(position == getValue() ? activity.getHighlightColor() : -1);
        holder.itemView.setBackgroundResource(position == focusedIndex
                ? R.drawable.shape_recycleview_item_selected : R.drawable.shape_recycleview_item_no_selected);
        holder.itemView.setOnClickListener(new RowActionClickListener(this, position, 5));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false));
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            int position = holder.getAdapterPosition();
            if (hasFocus && position != RecyclerView.NO_POSITION) {
                int old = focusedIndex;
                focusedIndex = position;
                notifyItemChanged(old);
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
