package app.live.dialog;

import android.view.View;

import app.live.adapter.ItemSelectHandler;
import app.live.adapter.TrackClickListener;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import util.CustomListener;

/**
 * Listener of the theme grid: keeps the focused cell in the adapter; a click on a cell runs
 * TrackClickListener action 4 for it, which reads the dialog from here.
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
        new TrackClickListener(dialog.adapter, position, 4).onClick(itemView);
    }
}
