package app.live.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.AddressItem;

import app.live.dialog.ControllerHolder;
import app.task.TaskExecutor;

/** Rows of the settings popup (the saved sources); a click goes to the popup's controller. */
public final class SourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ControllerHolder sourcePanel;
    public int selected = -1;

    public SourceListAdapter(ControllerHolder holder) {
        this.sourcePanel = holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SavedSourceList.textRow(parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AddressItem item = (AddressItem) sourcePanel.savedSources.items.get(position);
        TextView view = (TextView) viewHolder.itemView;
        view.setText(item.getLiveUrlName());
        view.setTextColor(item.isSelected() ? sourcePanel.popup.activity.getHighlightColor() : Color.WHITE);
        view.setBackgroundColor(position == selected ? 0x33FFFFFF : Color.TRANSPARENT);
        view.setOnClickListener(new RowActionClickListener(this, position, 2));
        // a long press (OK held) deletes the source's cached copy; the channels reload when there was one
        view.setOnLongClickListener(v -> {
            TaskExecutor.execute(new CacheCleanTask(sourcePanel.savedSources, item, 0));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return sourcePanel.savedSources.items.size();
    }
}
