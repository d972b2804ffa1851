/*
 * Wraps single calls (pattern compiling, view lookup, field reads, a setup call, string building)
 * behind a sign test on a state derived from RuntimeGate.bufferSize, and forwards string decoding
 * to ViewUtils. Each wrapper works the state out again on every call, so a change to bufferSize
 * takes effect at once.
 */
package app.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import app.live.ApiConfig;
import app.live.PlaybackState;
import app.live.PlayerHolder;
import app.live.dialog.RuntimeGate;

import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;

import java.util.regex.Pattern;

/**
 * Gate class: each wrapper casts its arguments and makes one call while the state passes its sign
 * test. The state is always negative, so every guard made on it passes.
 */
public final class SdkGate {
    public static int sdkState() {
        // 0xfffffe71 has its top bit set, so the XOR is negative exactly when bufferSize is zero
        // or positive; for example, a bufferSize of 0 gives 0xfffffe71, which is -399.
        return 0xfffffe71 ^ RuntimeGate.bufferSize;
    }

    // Other names the callers give this class's state.
    public static int getFlag() { return sdkState(); }
    public static int getLevel() { return sdkState(); }
    public static int sdkLevel() { return sdkState(); }

    public static String decode(short[] data, int offset, int length, int key) {
        return ViewUtils.decodeChars(data, offset, length, key);
    }

    // Other names the callers give the decoder.
    public static String decodeString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }

    /**
     * When the guard fails, each wrapper returns null or 0f, or does nothing. A wrong argument
     * type fails with ClassCastException only once the guard has passed.
     */
    public static Pattern compilePattern(Object regex) { return sdkState() < 0 ? Pattern.compile((String) regex) : null; }
    public static Point newPoint() { return sdkState() < 0 ? new Point() : null; }
    public static View findView(Object activity, int id) { return sdkState() < 0 ? ((Activity) activity).findViewById(id) : null; }
    public static String getLoadingMessage(Object apiConfig) { return sdkState() < 0 ? ((ApiConfig) apiConfig).loadingMessage : null; }
    /**
     * Unlike the others, this guard and the one in durationOf also pass when the state is exactly
     * zero.
     */
    public static String getCacheKey() { return sdkState() <= 0 ? com.github.tvbox.osc.ui.activity.LoginActivity.currentDate : null; }
    public static String getLogDir() { return sdkState() < 0 ? PlayerHolder.logDir : null; }
    public static void setUp() { if (sdkState() < 0) { PlayerHolder.setUp(); } }
    public static PlaybackState getListener(Object holder) { return sdkState() < 0 ? ((PlayerHolder) holder).loadDoneListener : null; }
    /**
     * Both arguments must be strings; a null a throws NullPointerException from the StringBuilder
     * constructor.
     */
    public static StringBuilder startBuilder(Object a, Object b) { return sdkState() < 0 ? new StringBuilder((String) a).append((String) b) : null; }
    public static float durationOf(Object webView) { return sdkState() <= 0 ? ((SimpleWebView) webView).duration : 0f; }
}
