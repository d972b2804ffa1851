/*
 * Shows a dimmed dialog over the live playback activity with a grid of backup entries, a title and
 * one button. The constructor wires the grid, its spacing decoration, the adapter and both labels.
 * setBackups replaces the adapter's rows and rewrites the title around the new count. A click on
 * the button hands a TaskRunnable built from this dialog to TaskExecutor.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.view.View;
import android.widget.TextView;

import app.compat.TaskRunnable;
import app.live.adapter.BackupAdapter;
import app.live.util.GridSpacingDecoration;
import app.live.util.DrawGate;
import app.task.TaskExecutor;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.player.kuuu.R;

import java.util.ArrayList;

public final class BackupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Packed label text read by start index and length: slices 0-9 and 9-21 in the constructor,
     * 21-24 and 24-41 in setBackups.
     */
    private static final short[] ENCODED = {23814, -25466, 21859, 24152, 24158, -30772, -26005, 24185, -31738, 31460, 23462, 22602, -32203, -28124, 26534, 22781, -29778, -32257, -25512, 22602, -32203, 20650, -32148, 21005, 16940, 29369, -32279, 3110, 3110, 31935, 24061, 24081, -31634, -27521, 25085, 24230, -29195, -30812, -26109, 24081, -31634};

    public final BackupAdapter adapter;

    public final CustomRecyclerView gridView;

    public final TextView titleView;

    public BackupDialog(LivePlayActivity activity) {

        super(activity, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_backup);
        setCanceledOnTouchOutside(true);
        gridView = findViewById(R.id.mBackupGridView);
        gridView.addItemDecoration(new GridSpacingDecoration());
        TextView backupButton = findViewById(R.id.backup);
        backupButton.setText(ObjectViewHelper.decode(ENCODED, 0, 9, 3182));
        titleView = findViewById(androidx.media.R.id.title);
        titleView.setText(ViewUtils.decode(ENCODED, 9, 12, 2653));
        BackupAdapter backupAdapter = new BackupAdapter();
        // The list is created here so that setBackups can clear it without a null check.
        backupAdapter.items = new ArrayList<>();
        backupAdapter.activity = activity;
        backupAdapter.setHasStableIds(true);
        adapter = backupAdapter;
        gridView.setAdapter(adapter);
        backupButton.setOnClickListener(this);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument do not
     * reach the grid.
     */
    public final void setBackups(ArrayList backups) {
        BackupAdapter backupAdapter = adapter;
        ArrayList items = backupAdapter.items;
        items.clear();
        items.addAll(backups);
        backupAdapter.notifyDataSetChanged();
        // The count sits between two fixed pieces, so three entries give prefix, then "3", then
        // suffix.
        String summary = new StringBuilder(DrawGate.decode(ENCODED, 21, 3, 475)).append(backupAdapter.items.size()).append(MetricsStateFlags.decode(ENCODED, 24, 17, 3078)).toString();
        titleView.setText(summary);

    }

    @Override
    public final void onClick(View view) {
        // Checks the id even though the listener is registered only on the backup button.
        if (view.getId() == R.id.backup) {
            TaskExecutor.execute(new TaskRunnable(this, 5));
        }
    }
}
