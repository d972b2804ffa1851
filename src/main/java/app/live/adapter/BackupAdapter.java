package app.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.config.LiveConfig;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * Grid of the sources listed by a multi-source config (BackupDialog): each cell shows a source's
 * name; clicking one adds it to the saved sources (once), as the grid's button adds all of them.
 */
public final class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.Holder> {
    public ArrayList items;
    public LivePlayActivity activity;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_address, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AddressItem item = (AddressItem) items.get(position);
        holder.text.setText(item.getLiveUrlName());
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            ArrayList saved = LiveConfig.getInstance().addresses;
            if (index != RecyclerView.NO_POSITION && !saved.contains(items.get(index))) {
                saved.add(items.get(index));
                LiveConfig.getInstance().save();
            }
        });
    }

    // Stable ids (set by BackupDialog) come from the address, so a refill keeps the focused cell.
    @Override
    public long getItemId(int position) {
        return ((AddressItem) items.get(position)).getLiveUrl().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.address_text);
        }
    }
}
