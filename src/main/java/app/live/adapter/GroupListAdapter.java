/*
 * Shows the group names as focusable single-line text rows, with the row at selectedPosition in
 * the highlight colour. A click moves that selection, stores it in ContainerHolder.selectedGroup,
 * redraws the old and new rows, and fills the channel list with that group's channels from
 * ContainerHolder.selectedSource. A long press opens a LiveSettingDialog for the pressed group and
 * keeps it in LivePlayActivity's static settingDialog.
 */
package app.live.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

import app.live.dialog.ContainerHolder;
import dialog.LiveSettingDialog;
import settings.SettingState;

/**
 * Adapter of the group list of the live screen; {@link #groups} is the list of
 * LiveChannelGroup it shows. A row click shows that group's channels; a long press opens the
 * group's configuration (LiveSettingDialog).
 */
public final class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LivePlayActivity owner;
    public final ContainerHolder holder;
    public final ArrayList groups;
    /**
     * -1 until a row is clicked, so no group is highlighted at first.
     */
    public int selectedPosition = -1;

    public GroupListAdapter(LivePlayActivity owner, ContainerHolder holder, ArrayList groups) {
        this.owner = owner;
        this.holder = holder;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SavedSourceList.textRow(parent, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView view = (TextView) viewHolder.itemView;
        view.setText(((LiveChannelGroup) groups.get(position)).getGroupName());
        view.setTextColor(position == selectedPosition ? owner.getHighlightColor() : owner.getNormalColor());
        view.setOnClickListener(v -> {
            int old = selectedPosition;
            // The position is read when the click happens, not captured at bind time, because
            // recycled rows can stand for other groups by then.
            selectedPosition = viewHolder.getAdapterPosition();
            ContainerHolder.selectedGroup = selectedPosition;
            // Both rows are redrawn so that only the new one keeps the highlight colour.
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            holder.channelAdapter.setData(ContainerHolder.channelsOf(selectedPosition, ContainerHolder.selectedSource));
            // A channel row is marked only when the shown group is the playing one; for example,
            // with groupIndex 2 and channelIndex 5, clicking group 2 marks row 5 and clicking
            // group 0 sets -1.
            holder.channelAdapter.selectedPosition = selectedPosition == ContainerHolder.groupIndex
                    ? ContainerHolder.channelIndex : -1;
            // A new group's channel list starts at its top.
            holder.channelView.scrollTo(0);
        });
        // a long press (OK held) edits the group's configuration
        view.setOnLongClickListener(v -> {
            LivePlayActivity.settingDialog = new LiveSettingDialog(owner,
                    new SettingState(groups, (LiveChannelGroup) groups.get(viewHolder.getAdapterPosition())));
            LivePlayActivity.settingDialog.show();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
