package app.live.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.live.dialog.BootSettingDialog;

/**
 * Posted on a settings list after a row was chosen: brings the row at index into view and gives it
 * the focus, once the list has laid out (code 14, the one its callers post).
 */
public final class ListTask implements Runnable {
    public static final int FOCUS_ROW = 14;

    public final BootSettingDialog dialog;
    public final int index;
    public final int code;

    public ListTask(BootSettingDialog dialog, int index, int code) {
        this.dialog = dialog;
        this.index = index;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code != FOCUS_ROW || index < 0) {
            return;
        }
        RecyclerView recyclerView = dialog.recyclerView;
        recyclerView.scrollToPosition(index);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            View row = holder.itemView;
            row.requestFocus();
        }
    }
}
