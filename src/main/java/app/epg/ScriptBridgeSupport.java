package app.epg;

import android.os.Handler;
import android.os.HandlerThread;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Helpers of the script-source playback path: this device's address, and a worker pool. */
public final class ScriptBridgeSupport {
    private ScriptBridgeSupport() {
    }

    /**
     * This device's own network address (its first IPv4 address that is not loopback), or null when
     * it has none; the caller then uses its fallback.
     */
    public static String localIpv4Address(LivePlayActivity activity) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the script bridge's work: timers (repeating tasks such as RepeatingTask) on one handler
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
