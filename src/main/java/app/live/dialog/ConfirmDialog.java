/*
 * Shows a dim dialog with a message, an OK button and a cancel button, which the user can also
 * dismiss by tapping outside it. Cancel only dismisses the dialog, while OK hands this dialog to a
 * background task built with action 3.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import app.compat.TaskRunnable;
import app.task.TaskExecutor;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Packed text for the title and the two button labels, each read as its own slice with its own
     * key.
     */
    private static final short[] encodedShorts = {21943, -28173, 25671, 32429, 1975, 1974, 29323, 20863, 23077, 25723};
    public final int type;
    public final LivePlayActivity activity;

    public ConfirmDialog(int type, LivePlayActivity activity, String content) {
        super(activity, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_delete);
        setCanceledOnTouchOutside(true);
        // The title view is looked up by the androidx.media resource id, while the other views use
        // the app's own ids.
        TextView title = findViewById(androidx.media.R.id.title);
        ((TextView) findViewById(R.id.mes)).setText(content);
        TextView ok = findViewById(R.id.ok);
        TextView cancel = findViewById(R.id.cancel);
        // The slices 0 to 6, 6 to 8 and 8 to 10 cover the ten entries with no overlap.
        title.setText(RuntimeGate.decode(encodedShorts, 0, 6, 1943));
        ok.setText(app.live.util.DrawGate.decode(encodedShorts, 6, 2, 2789));
        cancel.setText(app.live.util.DrawGate.decode(encodedShorts, 8, 2, 2547));
        this.type = type;
        this.activity = activity;
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
        } else {
            // Any click that is not on cancel (here, the OK button) queues the task, and the
            // dialog is not dismissed at this point.
            TaskExecutor.execute(new TaskRunnable(this, 3));
        }
    }
}
