/*
 * Handles the clear and close buttons of the live address dialog. Action 0 empties both inputs and
 * leaves editing mode; any other action notifies the activity with event code 2 and its default
 * tag, then dismisses the dialog.
 */
package app.live.dialog;

import android.view.View;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

public final class LiveClearClickListener implements View.OnClickListener {
    public final int action;
    public final LiveAddressDialog dialog;

    public LiveClearClickListener(LiveAddressDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // 清空点击
                dialog.nameEdit.setText("");
                dialog.urlEdit.setText("");
                // Resetting the flag makes a following save add a new address rather than replace
                // the edited one.
                dialog.adapter.editing = false;
                return;
            default:
                // 关闭按钮点击
                LiveAddressDialog liveInputDialog = dialog;
                LivePlayActivity activityName = liveInputDialog.activity;

                String tag = LivePlayActivity.defaultTag;
                activityName.notifyLiveEvent(2, tag);
                liveInputDialog.dismiss();
                break;

        }
    }
}
