package app.live.dialog;

import dialog.BaseDialog;

import android.content.Context;

import app.live.adapter.NameListAdapter;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.kuuu.R;

import java.util.List;

/**
 * A list dialog of names (NameListAdapter rows, the chosen one badged): a click on a row hands its
 * position to the controller (NameRowHolder) with fromKey false.
 */
public final class ChannelDialog extends BaseDialog {
    /** Receives the row chosen in the dialog. */
    public interface Controller {
        void onItemSelected(int position, boolean fromKey);
    }

    public final Controller controller;
    public final NameListAdapter adapter;
    public final CustomRecyclerView listView;

    public ChannelDialog(Context context, List names, int selected, Controller controller) {
        super(context, R.style.CustomDialogStyleDim);
        this.controller = controller;
        adapter = new NameListAdapter(this);
        adapter.items.addAll(names);
        adapter.selectedPosition = selected;
        listView = new CustomRecyclerView(context);
        listView.setBackgroundResource(R.drawable.shape_dialog_drawable);
        listView.setAdapter(adapter);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        listView.setSelection(selected);
    }
}
