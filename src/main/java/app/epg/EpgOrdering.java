package app.epg;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Helpers of the script-source playback path: the origin of the playing channel, and a worker pool. */
public final class EpgOrdering {
    private EpgOrdering() {
    }

    /**
     * The origin (scheme, host and port) of the channel the live screen is playing, or null when
     * no channel plays or its URL has no host.
     */
    public static String decodeUrl(LivePlayActivity activity) {
        if (activity == null || LivePlayActivity.channelState == null) {
            return null;
        }
        LiveChannelItem item = LivePlayActivity.channelState.currentChannel;
        String url = item != null ? item.getUrl() : null;
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
    }

    /**
     * Runs the script bridge's work: timers (repeating tasks such as ChannelView) on one handler
     * thread, other jobs on a fixed number of worker threads.
     */
    public static final class ThreadPool {
        public final Handler handler;
        public final ExecutorService executor;

        public ThreadPool(int workers) {
            HandlerThread thread = new HandlerThread("ThreadPool");
            thread.start();
            this.handler = new Handler(thread.getLooper());
            this.executor = Executors.newFixedThreadPool(workers);
        }
    }
}
