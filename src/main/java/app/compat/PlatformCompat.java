package app.compat;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

/** Playback queries that differ between the native and the web-view player. */
public final class PlatformCompat {
    private PlatformCompat() {
    }

    /** Whether the screen is playing, in its VideoView or in its web-view player. */
    public static boolean isPlaying(LivePlayActivity activity) {
        if (activity.videoView != null && activity.videoView.isPlaying()) {
            return true;
        }
        return activity.webView != null && activity.webView.getVisibility() == android.view.View.VISIBLE
                && activity.liveState == 2;
    }
}
