package app.live.dialog;

import android.view.View;

import app.live.adapter.TrackAdapter;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import util.CustomListener;

/**
 * Listener of a track dialog's grid (type 4): the focused row gets the selected background. Rows
 * play their track through their own TrackRowClickListener; a click that reaches the grid instead
 * (a row without a handler of its own) closes the dialog.
 */
public final class TrackGridListener implements CustomListener {
    public final int type;
    public final TrackSelectDialog dialog;
    public final TrackAdapter adapter;

    public TrackGridListener(int type, TrackSelectDialog dialog, TrackAdapter adapter) {
        this.type = type;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
        int old = adapter.audioIndex;
        adapter.audioIndex = position;
        if (old != -1) {
            adapter.notifyItemChanged(old);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(CustomRecyclerView parent, View itemView, int position) {
        dialog.dismiss();
    }
}
