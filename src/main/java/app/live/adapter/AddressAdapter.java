package app.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.dialog.LiveAddressDialog;

import com.github.tvbox.osc.bean.AddressItem;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * Rows of the source-address manager: each shows an address's name and URL, straight from the
 * dialog's address list (items is the copy LiveAddressClickListener refills). Clicking a row puts
 * it in the dialog's inputs and enters edit mode: the next save replaces editingItem, and when
 * that item is the address in use (persist) the save also makes it current again.
 */
public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {
    public final LiveAddressDialog dialog;
    public final ArrayList items = new ArrayList();
    public boolean editing;
    public AddressItem editingItem;
    public boolean persist;

    public AddressAdapter(LiveAddressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_address, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AddressItem item = (AddressItem) dialog.addresses.get(position);
        holder.text.setText(item.getLiveUrlName() + "  " + item.getLiveUrl());
        holder.text.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            AddressItem row = (AddressItem) dialog.addresses.get(index);
            dialog.nameEdit.setText(row.getLiveUrlName());
            dialog.urlEdit.setText(row.getLiveUrl());
            editingItem = row;
            persist = row.isSelected();
            editing = true;
        });
    }

    @Override
    public int getItemCount() {
        return dialog.addresses.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.address_text);
        }
    }
}
