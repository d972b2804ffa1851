package app.live.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.live.LiveConfigLoader;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoViewManager;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The action decides which view type callback is cast to, so the action and the callback type must
 * always match.
 */
public final class PlayerControlClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback view;

    public PlayerControlClickListener(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.view = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        KeyEvent.Callback callback = this.view;
        switch (i) {
            case 0:
                BackupDialog backupDialog = LiveConfigLoader.backupDialog;
                // A new dialog is built only when none is cached, and then callback must be a
                // LivePlayActivity.
                if (backupDialog == null) {
                    backupDialog = new BackupDialog((LivePlayActivity) callback);
                }
                ArrayList arrayList = LiveConfigLoader.cachedList;
                // Without a cached list the dialog opens with whatever items it already holds.
                if (arrayList != null) {
                    backupDialog.setBackups(arrayList);
                }
                backupDialog.show();
                return;
            case 1:
                ErrorView errorView = (ErrorView) callback;
                // 8 is View.GONE; the error view is hidden before the replay starts.
                errorView.setVisibility(8);
                errorView.mControlWrapper.replay(false);
                return;
            case 2:
                PrepareView prepareView = (PrepareView) callback;
                prepareView.mNetWarning.setVisibility(8);
                // The permission is set on the shared manager, so later playback on mobile data
                // proceeds without the warning.
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                prepareView.mControlWrapper.start();
                return;
            default:
                TitleView titleView = (TitleView) callback;
                Activity scanForActivity = PlayerUtils.scanForActivity(titleView.getContext());
                // Only acts in fullscreen; 1 is the portrait orientation constant.
                if (scanForActivity != null && titleView.mControlWrapper.isFullScreen()) {
                    scanForActivity.setRequestedOrientation(1);
                    titleView.mControlWrapper.stopFullScreen();
                    return;
                }
                return;
        }
    }
}
