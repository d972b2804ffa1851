package app.live.dialog;

import android.view.Gravity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.kuuu.R;

import app.live.adapter.SourceListAdapter;
import app.live.adapter.CacheCleanTask;
import app.live.adapter.SavedSourceList;
import app.live.config.LiveConfig;
import app.task.TaskExecutor;

/**
 * The settings popup of the live screen: the list of saved sources (a click switches a source
 * on or off and reloads it), under a row that opens the source-address dialog.
 */
public final class SourceListPopup {
    public final LivePlayActivity activity;
    public final ControllerHolder sourcePanel;
    public final SourceListAdapter sourceAdapter;
    public final PopupWindow settingsPopup;
    public final CustomRecyclerView listView;

    public SourceListPopup(LivePlayActivity activity) {
        this.activity = activity;
        this.sourcePanel = new ControllerHolder(this, new SavedSourceList(activity));
        this.sourceAdapter = new SourceListAdapter(sourcePanel);
        this.listView = new CustomRecyclerView(activity);
        listView.setAdapter(sourceAdapter);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC000000);
        TextView addressRow = (TextView) SavedSourceList.textRow(panel, false).itemView;
        addressRow.setText(R.string.address_manage);
        addressRow.setTextColor(Color.WHITE);
        panel.addView(addressRow);
        panel.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int width = (int) (320 * activity.getResources().getDisplayMetrics().density);
        this.settingsPopup = new PopupWindow(panel, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // the address dialog opens in place of the popup; the popup shows the changed list when opened again
        addressRow.setOnClickListener(v -> {
            settingsPopup.dismiss();
            new LiveAddressDialog(activity).show();
        });
    }

    /** Shows the popup with the saved sources. */
    public void show() {
        SavedSourceList sources = sourcePanel.savedSources;
        sources.items.clear();
        sources.items.addAll(LiveConfig.getInstance().addresses);
        sources.notifyDataSetChanged();
        if (!settingsPopup.isShowing()) {
            settingsPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }
        setIndex(Math.max(0, sourceAdapter.selected));
    }

    /** Marks row {@code index} as the current one. */
    public void setIndex(int index) {
        int old = sourceAdapter.selected;
        sourceAdapter.selected = index;
        sourceAdapter.notifyItemChanged(old);
        sourceAdapter.notifyItemChanged(index);
        listView.setSelection(index);
    }

    /** Switches source {@code position} on or off and loads it again. */
    public void toggleSource(int position) {
        SavedSourceList sources = sourcePanel.savedSources;
        if (!ContainerHolder.inBounds(position, sources.items.size())) {
            return;
        }
        AddressItem item = (AddressItem) sources.items.get(position);
        item.setSelected(!item.isSelected());
        LiveConfig.getInstance().save();
        setIndex(position);
        sources.notifyDataSetChanged();
        TaskExecutor.execute(new CacheCleanTask(sources, item, 1));
    }
}
