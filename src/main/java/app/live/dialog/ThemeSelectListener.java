package app.live.dialog;

import android.view.View;

import app.live.adapter.ItemSelectHandler;
import app.live.adapter.RowActionClickListener;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import util.CustomListener;

/**
 * Listener of the theme grid: keeps the focused cell in the adapter; a click on a cell runs
 * RowActionClickListener action 4 for it, which reads the dialog from here.
 */
public final class ThemeSelectListener implements ItemSelectHandler, CustomListener {
    public final ThemeSelectDialog dialog;

    public ThemeSelectListener(ThemeSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
        dialog.adapter.position = position;
    }

    @Override
    public void onItemClick(CustomRecyclerView parent, View itemView, int position) {
        new RowActionClickListener(dialog.adapter, position, 4).onClick(itemView);
    }
}
