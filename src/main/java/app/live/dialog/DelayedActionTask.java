/*
 * A Runnable that performs one delayed action chosen by taskType, reading its target indices from
 * LiveChannelHolder's static fields when it runs rather than when it is created. Types 0 to 3 are
 * one-shot: dismiss the popup, switch channel, select a channel within a group, or open a source.
 * Any other type acts on LiveChannelHolder.mode: mode 1 polls in 100 ms steps, mode 3 reports an
 * error with the full set of indices, and mode 4 asks for confirmation.
 */
package app.live.dialog;

import app.live.ApiConfig;

public final class DelayedActionTask implements Runnable {
    public final int taskType;
    public final LiveChannelHolder payload;

    public DelayedActionTask(LiveChannelHolder self, int type) {
        this.taskType = type;
        this.payload = self;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // Does nothing when there is no popup or it is already hidden.
                if (this.payload.popupWindow != null && this.payload.popupWindow.isShowing()) {
                    this.payload.popupWindow.dismiss();
                    return;
                }
                return;
            case 1:
                LiveChannelHolder.switchTo(this.payload, LiveChannelHolder.chanIndex);
                return;
            case 2:
                this.payload.selectChannel(LiveChannelHolder.chanIndex, LiveChannelHolder.groupIndex);
                return;
            case 3:
                // Skipped while ApiConfig reports that loading is in progress, and it is not
                // retried from here.
                if (!ApiConfig.getInstance().isLoading()) {
                    this.payload.openSource(LiveChannelHolder.chanIndex, LiveChannelHolder.groupIndex, LiveChannelHolder.sourceIndex);
                    return;
                }
                return;
            default:
                if (LiveChannelHolder.mode == 1) {
                    // Re-checks every 100 ms while paused; after more than 800 ms the index is set directly.
                    this.payload.elapsed += 100;
                    // Starting from 0, runs one to eight reach 800 and do not pass this test, so
                    // the ninth consecutive paused run, at 900, takes this branch.
                    if (this.payload.elapsed > 800) {
                        this.payload.setCurrentIndex(LiveChannelHolder.sourceIndex);
                        // Cancelling pending posts and zeroing elapsed means the next mode-1 cycle
                        // counts again from 0.
                        this.payload.handler.removeCallbacks(this);
                        this.payload.elapsed = 0;
                        this.payload.refreshPosition();
                        return;
                    } else if (this.payload.paused) {
                        this.payload.handler.postDelayed(this, 100);
                        return;
                    } else {
                        // If the pause ends before the limit, the index goes through applyIndex
                        // instead, and no refreshPosition call follows.
                        LiveChannelHolder.applyIndex(this.payload, LiveChannelHolder.sourceIndex);
                        this.payload.elapsed = 0;
                        this.payload.handler.removeCallbacks(this);
                        return;
                    }
                } else {
                    // Pending posts are cancelled first, so a mode-3 or mode-4 action happens
                    // once, and any other mode does nothing.
                    this.payload.handler.removeCallbacks(this);
                    if (LiveChannelHolder.mode == 3) {
                        this.payload.showError(LiveChannelHolder.code, LiveChannelHolder.lineIndex, LiveChannelHolder.chanIndex, LiveChannelHolder.groupIndex, LiveChannelHolder.sourceIndex);
                        return;
                    } else if (LiveChannelHolder.mode == 4) {
                        this.payload.showConfirm(LiveChannelHolder.action);
                        return;
                    } else {
                        return;
                    }
                }
        }
    }
}
