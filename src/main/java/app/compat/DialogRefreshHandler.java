package app.compat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.live.dialog.ChannelInfoDialog;

/**
 * Refreshes the values of the channel-info dialog (video size, fps, ...) every
 * {@code intervalSeconds} seconds while the dialog shows.
 */
public final class DialogRefreshHandler extends Handler {
    public final ChannelInfoDialog dialog;
    public final int intervalSeconds;
    private boolean shown;

    public DialogRefreshHandler(ChannelInfoDialog dialog, int intervalSeconds) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 0) {
            return;
        }
        if (dialog.isShowing()) {
            shown = true;
            dialog.populateViews();
        } else if (shown) {
            // dismissed: stop refreshing
            return;
        }
        sendEmptyMessageDelayed(0, intervalSeconds * 1000L);
    }
}
