/*
 * Static wrappers that each cast their Object arguments to a concrete Android, Java or app type
 * and make one call or read one field, but only when an integer from some state source passes a
 * sign test. When the test fails, the wrapper does nothing or returns a default such as null, 0,
 * 0.0F or false. The state sources include LivePlayUtils.utilsState, CallHelper.guardState,
 * DrawGate.drawState, RuntimeGate.accessState and this class's gateValue, and the comparison (<0,
 * <=0, >0, >=0) differs from method to method. Each test runs before any cast, so a failed test
 * never throws ClassCastException. Groups of alias methods near the end forward unchanged to
 * gateValue and xorDecode.
 */
package com.github.tvbox.osc.base;

import android.view.ViewGroup;
import android.view.View;
import app.live.dialog.DelayedActionTask;

import app.compat.CallBridge;

import app.live.adapter.GroupListAdapter;

import app.live.dialog.ContainerHolder;
import app.live.dialog.SourceListPopup;
import app.live.dialog.RuntimeGate;

import app.live.util.LivePlayUtils;
import app.live.util.DrawGate;

import app.live.PlayerHolder;
import app.live.ApiConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.BootReceiver;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.tencent.smtt.sdk.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Static call wrappers; each call only runs when its state check passes,
 * otherwise a default value is returned.
 */
public class CompatHelper {
    public static int mask = 999;

    // XORs a slice of the array with the key and returns it as text
    public static String xorDecode(short[] data, int offset, int length, int key) {
        // Reads length entries starting at offset; a negative length throws
        // NegativeArraySizeException, and a length of 0 yields an empty string.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each short is XORed with the key and narrowed to char, keeping the low 16 bits;
            // offset + length past the array end throws ArrayIndexOutOfBoundsException.
            chars[index] = (char) (data[offset + index] ^ key);
        }
        return new String(chars);
    }

    public static void bindTextView(Object activity, Object textView) {
        // This passes only for a strictly positive gateValue; when it fails the call is skipped
        // silently, so the caller cannot tell whether binding happened.
        if (gateValue() > 0) {
            ((LivePlayActivity) activity).bindTextView((TextView) textView);
        }
    }

    // Parses a hex string and XORs the bytes with a randomly generated digit key
    public static String decodeHex(String hex) {
        int position = 0;
        String digits = "";
        String key = "";
        for (int index = 0; index < 15; index++) {
            digits = new StringBuffer().append(digits).append(Integer.toHexString(index)).toString();
            key = new StringBuffer().append(key).append((int) (Math.random() * 10) ^ index).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
        for (int index = 0; index < hex.length(); index += 2) {
            stream.write(digits.indexOf(hex.charAt(index)) << 4 | digits.indexOf(hex.charAt(index + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = key.length();
        for (int index = 0; index < length; index++) {
            bytes[index] ^= key.charAt(index % keyLength);
        }
        for (; position < bytes.length; position = "".length() + 1) {}
        return new String(bytes);
    }

    public static boolean sendEmptyMessageDelayed(Object handler, int what, long delayMs) {
        // Runs only when utilsState is negative; a false result means either the gate failed or
        // the Handler refused the message.
        return LivePlayUtils.utilsState() < 0 ? ((Handler) handler).sendEmptyMessageDelayed(what, delayMs) : false;
    }

    public static String getPrimaryValue(Object config) {
        // Reads the same textColor field as getTextColor, but behind CallHelper.guardState instead
        // of gateValue.
        return CallHelper.guardState() <= 0
                ? ((ApiConfig) config).textColor : null;
    }

    public static CookieManager cookieManagerOf(Object webView) {
        return RuntimeGate.accessState() < 0 ? ((SimpleWebView) webView).cookieManager : null;
    }

    public static ApiConfig getConfig() {
        return LiveUtils.flowState() >= 0
                ? ApiConfig.get() : null;
    }

    public static String getStatusText(Object activity) {
        return LivePlayUtils.utilsState() <= 0 ? ((LivePlayActivity) activity).statusText : null;
    }

    public static boolean isEmpty(Object text) {
        // When the gate fails this returns false even for an empty string; when it passes, a null
        // argument throws NullPointerException.
        return CallBridge.bridgeState() <= 0 ? ((String) text).isEmpty() : false;
    }

    public static Configuration getConfiguration(Object resources) {
        return CallHelper.guardState() <= 0 ? ((Resources) resources).getConfiguration() : null;
    }

    public static int commit(Object transaction) {
        // Returns 0 in place of the transaction's own commit result when activityState is not
        // positive.
        return ActivityStateFlags.activityState() > 0 ? ((FragmentTransaction) transaction).commit() : 0;
    }

    public static void setIndex(Object target, int value) {
        if (RuntimeGate.accessState() < 0) {
            ((SourceListPopup) target).setIndex(value);
        }
    }

    public static String format(Object format, Object date) {
        // Both arguments are cast only after metricsState is zero or negative; otherwise the
        // result is null.
        return MetricsStateFlags.metricsState() <= 0 ? ((DateFormat) format).format((Date) date) : null;
    }

    public static int getItemCount(Object adapter) {
        // A failed gate returns 0, which looks the same to callers as an adapter with no items.
        return LivePlayUtils.utilsState() <= 0 ? ((RecyclerView.Adapter) adapter).getItemCount() : 0;
    }

    public static void setContentView(Object dialog, int layoutId) {
        if (DrawGate.drawState() < 0) {
            ((Dialog) dialog).setContentView(layoutId);
        }
    }

    public static void setDefaultUncaughtExceptionHandler(Object handler) {
        if (LiveUtils.flowState() >= 0) {
            // This replaces the process-wide handler used by every thread that has no handler of
            // its own.
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) handler);
        }
    }

    public static TextUtils.TruncateAt marquee() {
        return ActivityStateFlags.activityState() > 0 ? TextUtils.TruncateAt.MARQUEE : null;
    }

    public static boolean getStatusFlag() {
        return DrawGate.drawState() < 0 ? LivePlayActivity.statusFlag : false;
    }

    public static GradientDrawable.Orientation orientationOf(Object name) {
        // Enum.valueOf throws IllegalArgumentException for a name that matches no Orientation
        // constant, and NullPointerException for null.
        return ObjectViewHelper.checkState() >= 0 ? GradientDrawable.Orientation.valueOf((String) name) : null;
    }

    public static int hashCodeOf(Object value) {
        // Unlike its neighbours, this has no gate, so a null value always throws
        // NullPointerException.
        return value.hashCode();
    }

    public static TextView getSharedTextView() {
        return DrawGate.drawState() < 0 ? LivePlayActivity.sharedTextView : null;
    }

    public static int unbox(Object value) {
        // Unboxing throws NullPointerException for null and ClassCastException for a non-Integer
        // once the positive-gate test passes.
        return gateValue() > 0 ? ((Integer) value).intValue() : 0;
    }

    public static void setItemViewCacheSize(Object recyclerView, int size) {
        if (CallBridge.bridgeState() <= 0) {
            ((RecyclerView) recyclerView).setItemViewCacheSize(size);
        }
    }

    public static void unbindService(Object context, Object connection) {
        // Needs a strictly positive checkState, while orientationOf accepts zero from the same
        // source.
        if (ObjectViewHelper.checkState() > 0) {
            ((Context) context).unbindService((ServiceConnection) connection);
        }
    }

    public static String getSecondaryValue(Object config) {
        return DrawGate.drawState() < 0
                ? ((ApiConfig) config).progressColor : null;
    }

    public static int gateValue() {
        // The result is whatever the XOR of the constant with CallBridge.bridgeSeed gives. A
        // result of exactly 0 passes the >= 0 gates (getClassOf, execute, requireNonNull and
        // others) but fails the > 0 gates (bindTextView, unbox, getDataDir and others).
        return 0x3e3 ^ CallBridge.bridgeSeed;
    }

    public static void resetWebView(Object webView) {
        // Calls reset only when utilsState is negative; otherwise the web view is left untouched.
        if (LivePlayUtils.utilsState() < 0) {
            ((SimpleWebView) webView).reset();
        }
    }

    public static GroupListAdapter getGroupAdapter(Object holder) {
        return CallHelper.guardState() <= 0
                ? ((ContainerHolder) holder).groupAdapter : null;
    }

    public static void scrollBy(Object recyclerView, int dx, int dy) {
        if (CallHelper.guardState() <= 0) {
            ((RecyclerView) recyclerView).scrollBy(dx, dy);
        }
    }

    public static Paint.Style fillStyle() {
        return CallBridge.bridgeState() <= 0 ? Paint.Style.FILL : null;
    }

    public static TextView getInfoTextView(Object activity) {
        return LivePlayUtils.utilsState() <= 0 ? ((LivePlayActivity) activity).infoTextView : null;
    }

    public static String getVersionName(Object packageInfo) {
        return ActivityStateFlags.activityState() >= 0 ? ((PackageInfo) packageInfo).versionName : null;
    }

    public static String getPrimaryName() {
        return gateValue() > 0 ? PlayerHolder.appName
                : null;
    }

    public static boolean canStart(Object activity) {
        // Passes through Activity.isTaskRoot, so the result is true only when this activity is the
        // first in its task.
        return LivePlayUtils.utilsState() <= 0 ? ((Activity) activity).isTaskRoot() : false;
    }

    public static Boolean booleanTrue() {
        return ActivityStateFlags.activityState() > 0 ? Boolean.TRUE : null;
    }

    public static boolean isReady(Object config) {
        return MetricsStateFlags.metricsState() <= 0
                ? ((ApiConfig) config).isReady() : false;
    }

    public static int getInteger(Object typedArray, int index, int defaultValue) {
        // When drawState is positive this returns 0 rather than the caller's defaultValue.
        return DrawGate.drawState() <= 0 ? ((TypedArray) typedArray).getInteger(index, defaultValue) : 0;
    }

    public static String getSharedText() {
        return CallHelper.guardState() <= 0 ? LivePlayActivity.sharedText
                : null;
    }

    public static void clearList(Object list) {
        // Clears through the raw ArrayList type, and only when flowState is strictly positive.
        if (LiveUtils.flowState() > 0) {
            ((ArrayList) list).clear();
        }
    }

    public static Handler getHandler(Object receiver) {
        return CallBridge.bridgeState() < 0 ? ((BootReceiver) receiver).handler
                : null;
    }

    public static PopupWindow getPopupWindow(Object holder) {
        return DrawGate.drawState() < 0
                ? ((ContainerHolder) holder).popupWindow : null;
    }

    public static int getPeakColor(Object view) {
        return LiveUtils.flowState() >= 0 ? ((MusicLoadingView) view).peakColor
                : 0;
    }

    public static Class getClassOf(Object value) {
        // A null value throws NullPointerException when the gate passes.
        return gateValue() >= 0 ? value.getClass() : null;
    }

    public static File[] listFiles(Object directory, Object filter) {
        // File.listFiles itself returns null when the directory cannot be listed, so null can mean
        // either that case or a failed gate.
        return LivePlayUtils.utilsState() < 0 ? ((File) directory).listFiles((FileFilter) filter) : null;
    }

    public static void exit(int status) {
        if (CallBridge.bridgeState() <= 0) {
            // System.exit ends the process, so on a passing gate this call never returns to the
            // caller.
            System.exit(status);
        }
    }

    public static Object mapGet(Object map, Object key) {
        // The gate requires a strictly negative guardState; a null result can also mean the key is
        // absent or maps to null.
        return CallHelper.guardState() < 0 ? ((Map) map).get(key) : null;
    }

    public static void setImageVisibility(Object imageView, int visibility) {
        if (CallHelper.guardState() <= 0) {
            ((ImageView) imageView).setVisibility(visibility);
        }
    }

    public static String getSecondaryName() {
        return RuntimeGate.accessState() <= 0
                ? PlayerHolder.secondaryName : null;
    }

    public static void setMarqueeRepeatLimit(Object textView, int limit) {
        if (RuntimeGate.accessState() <= 0) {
            ((TextView) textView).setMarqueeRepeatLimit(limit);
        }
    }

    public static float positionOf(Object webView) {
        // Reads the position field, returning 0.0F when activityState is negative.
        return ActivityStateFlags.activityState() >= 0 ? ((SimpleWebView) webView).position
                : 0.0F;
    }

    public static DelayedActionTask getDelayedTask(Object activity) {
        return gateValue() >= 0 ? ((LivePlayActivity) activity).delayedTask : null;
    }

    public static Integer boxInt(int value) {
        // Boxing goes through Integer.valueOf, so small values may come from its shared cache.
        return DrawGate.drawState() < 0 ? Integer.valueOf(value) : null;
    }

    public static void refreshState(Object activity) {
        if (RuntimeGate.accessState() < 0) {
            ((LivePlayActivity) activity).refreshState();
        }
    }

    public static void execute(Object executor, Object task) {
        if (gateValue() >= 0) {
            ((Executor) executor).execute((Runnable) task);
        }
    }

    public static Object removeFromMap(Object map, Object key) {
        // ConcurrentHashMap rejects null keys with NullPointerException.
        return LiveUtils.flowState() >= 0 ? ((ConcurrentHashMap) map).remove(key) : null;
    }

    public static HashSet getSharedSet() {
        return CallBridge.bridgeState() < 0 ? LivePlayActivity.sharedSet : null;
    }

    // Other names the callers give this class's state.
    public static int compatFlag() { return gateValue(); }
    /**
     * Each alias returns gateValue unchanged, so every gate built on these names passes or fails
     * together.
     */
    public static int compatState() { return gateValue(); }
    public static int getCode() { return gateValue(); }
    public static int kernelLevel() { return gateValue(); }
    public static int phase() { return gateValue(); }
    public static int state() { return gateValue(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return xorDecode(data, offset, length, key); }
    /**
     * Each alias forwards all four arguments to xorDecode without change and keeps its bounds
     * rules.
     */
    public static String decodeCompat(short[] data, int offset, int length, int key) { return xorDecode(data, offset, length, key); }
    public static String decodeShorts(short[] data, int offset, int length, int key) { return xorDecode(data, offset, length, key); }
    public static String decodeString(short[] data, int offset, int length, int key) { return xorDecode(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return xorDecode(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static Object requireNonNull(Object value) { return gateValue() >= 0 ? java.util.Objects.requireNonNull(value) : null; }
    /**
     * When the gate passes, a null value throws NullPointerException; when it fails, null is
     * returned, so callers can still receive null.
     */
    public static Object ensureNotNull(Object value) { return gateValue() >= 0 ? java.util.Objects.requireNonNull(value) : null; }
    /**
     * Returns the shared data directory path only for a strictly positive gateValue.
     */
    public static String getDataDir() { return gateValue() > 0 ? PlayerHolder.dataDir : null; }
    public static String getLiveCacheDir() { return gateValue() > 0 ? PlayerHolder.liveCacheDir : null; }
    public static String getTextColor(Object config) { return gateValue() >= 0 ? ((ApiConfig) config).textColor : null; }
    /**
     * The -1, -1 pair is MATCH_PARENT for both width and height, so the view fills its parent.
     */
    public static void initLayout(Object view) { if (gateValue() > 0) { ((View) view).setLayoutParams(new ViewGroup.LayoutParams(-1, -1)); } }
    /**
     * Builds the message with obtainMessage on the same handler that sends it; false comes back
     * when gateValue is negative or when the handler does not enqueue the message.
     */
    public static boolean sendMessage(Object handler, int what, Object obj) { return gateValue() >= 0 ? ((Handler) handler).sendMessage(((Handler) handler).obtainMessage(what, obj)) : false; }
}
