package app.live.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

import app.task.TaskExecutor;

/**
 * Adapter of the saved source addresses: a click loads the address again (CacheCleanTask 1),
 * a long click deletes its cached copy (CacheCleanTask 0).
 */
public final class ChannelGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LivePlayActivity activity;
    public final LivePlayActivity configKey2;
    public final ArrayList items = new ArrayList();
    public final ArrayList list = items;

    public ChannelGroupAdapter(LivePlayActivity activity) {
        this.activity = activity;
        this.configKey2 = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return textRow(parent, false);
    }

    /** A focusable one-text row of the live screen's lists (single-line where names may be long). */
    public static RecyclerView.ViewHolder textRow(ViewGroup parent, boolean singleLine) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setFocusable(true);
        view.setSingleLine(singleLine);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AddressItem item = (AddressItem) items.get(position);
        TextView view = (TextView) viewHolder.itemView;
        view.setText(item.getLiveUrlName());
        view.setTextColor(activity.getNormalColor());
        view.setOnClickListener(v -> TaskExecutor.execute(new CacheCleanTask(this, item, 1)));
        view.setOnLongClickListener(v -> {
            TaskExecutor.execute(new CacheCleanTask(this, item, 0));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
