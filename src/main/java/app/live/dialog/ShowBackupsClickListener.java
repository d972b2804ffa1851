/*
 * Shows the live-playback backup dialog on click, reusing the shared dialog from LiveConfigLoader
 * or building one, and loading any cached backup list.
 */
package app.live.dialog;

import android.view.KeyEvent;
import android.view.View;

import app.live.LiveConfigLoader;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

public final class ShowBackupsClickListener implements View.OnClickListener {
    /**
     * Only 0 has a behaviour; any other value makes onClick do nothing.
     */
    public final int action;
    public final KeyEvent.Callback host;

    public ShowBackupsClickListener(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.host = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        KeyEvent.Callback callback = this.host;
        switch (i) {
            case 0:
                BackupDialog backupDialog = LiveConfigLoader.backupDialog;
                if (backupDialog == null) {
                    // The host must be a LivePlayActivity, otherwise this cast throws
                    // ClassCastException.
                    backupDialog = new BackupDialog((LivePlayActivity) callback);
                }
                ArrayList arrayList = LiveConfigLoader.cachedList;
                // Without a cached list, the dialog shows whatever backups it already holds.
                if (arrayList != null) {
                    backupDialog.setBackups(arrayList);
                }
                backupDialog.show();
                return;
        }
    }
}
