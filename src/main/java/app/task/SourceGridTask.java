package app.task;

import app.live.LiveConfigLoader;
import app.live.dialog.BackupDialog;
import app.live.dialog.ShowBackupsClickListener;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

/**
 * Runs on the live screen's handler after a source turned out to be a list of sources (type 4,
 * the only one posted): opens the grid of the sources it named (BackupDialog over
 * LiveConfigLoader.cachedList), whose button adds them to the saved sources.
 */
public final class SourceGridTask implements Runnable {
    public static final int TYPE_SOURCES = 4;

    public final int type;
    public final LivePlayActivity activity;
    public final ArrayList data;

    public SourceGridTask(int type, LivePlayActivity activity, ArrayList data) {
        this.type = type;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        if (type != TYPE_SOURCES || data == null || activity.isFinishing()) {
            return;
        }
        if (LiveConfigLoader.backupDialog == null || LiveConfigLoader.backupDialog.adapter.activity != activity) {
            LiveConfigLoader.backupDialog = new BackupDialog(activity);
        }
        new ShowBackupsClickListener(activity, 0).onClick(null);
    }
}
