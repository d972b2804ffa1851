/*
 * Static helpers that each cast an Object argument to one concrete type and then make a single
 * call or read a single field on it, such as a view, player, dialog, map or activity member. Each
 * helper first compares an integer from a flag method, usually on another class, against zero.
 * When that test fails, it returns 0, false or null, or does nothing. Two decoders turn encoded
 * data into strings: decodeChars works on short arrays and hexXorDecode on hex text. Several alias
 * methods forward to getGateCode or decodeChars unchanged.
 */
package com.github.tvbox.osc.base;

import com.github.tvbox.osc.ui.activity.LoginActivity;
import app.compat.CallBridge;

import dialog.BaseDialog;
import app.live.dialog.ContainerHolder;
import app.live.dialog.RuntimeGate;

import util.CustomListener;
import app.live.util.DrawGate;
import app.live.util.LivePlayUtils;

import app.live.ApiConfig;
import app.live.EpgParser;
import app.live.JsonSourceResolver;
import app.live.LiveConfigParser;
import app.live.LiveUrlResolver;
import app.live.PlayerHolder;
import app.live.ToastUtils;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class ViewUtils {
    public static int FLAG = 764;
    /**
     * Builds each char by XOR-ing one short with key, for example 0x62 ^ 3 gives 0x61, which is
     * 'a'. It reads data[off] through data[off + len - 1], so off + len past the array end throws
     * ArrayIndexOutOfBoundsException, and a negative len throws NegativeArraySizeException.
     */
    public static String decodeChars(short[] data, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) out[i] = (char) (data[off + i] ^ key);
        return new String(out);
    }
    /**
     * Like every guarded wrapper here, the cast and member access happen only when the flag test
     * passes. In that case a null argument throws NullPointerException and an argument of the
     * wrong type throws ClassCastException.
     */
    public static CustomListener getCustomListener(Object obj) { return LiveUtils.liveFlag() > 0 ? ((CustomRecyclerView) obj).customListener : null; }
    public static int getIntAttr(Object obj, int id, int def) { return LiveUtils.liveFlag() >= 0 ? ((android.content.res.TypedArray) obj).getInt(id, def) : 0; }
    public static void ensureLivePlay() { if (CallBridge.callFlag() < 0) { LivePlayActivity.initLivePlay(); } }
    public static int getApiConfigValue(Object obj) { return LiveUtils.liveFlag() > 0 ? ((ApiConfig) obj).configValue : 0; }
    public static int compareCalendars(Object obj, Object other) { return ActivityStateFlags.stateFlag() > 0 ? ((Calendar) obj).compareTo((Calendar) other) : 0; }
    public static int getX(Object obj) { return CompatHelper.compatFlag() > 0 ? ((Point) obj).x : 0; }
    public static void clearFocus(Object obj) { if (MetricsStateFlags.metricsFlag() < 0) { ((View) obj).clearFocus(); } }
    /**
     * When the test passes, this returns the value that was mapped to key, or null if the key was
     * absent. A null result therefore cannot tell "no mapping" apart from "gate failed".
     */
    public static Object removeFromMap(Object obj, Object key) { return CallBridge.callFlag() < 0 ? ((HashMap) obj).remove(key) : null; }
    public static ArrayList getPlayerCache() { return ObjectViewHelper.objectFlag() > 0 ? PlayerHolder.cacheFolders : null; }
    public static void setFocusability(Object obj, int i) { if (ActivityStateFlags.stateFlag() >= 0) { ((ViewGroup) obj).setDescendantFocusability(i); } }
    public static HashMap getChannelUrls() { return DrawGate.drawFlag() < 0 ? LiveConfigParser.channelUrls : null; }
    public static int getStringHash(Object obj) { return RuntimeGate.runtimeFlag() < 0 ? ((String) obj).hashCode() : 0; }
    public static android.view.WindowManager getWindowManager(Object obj) { return CallBridge.callFlag() <= 0 ? ((Activity) obj).getWindowManager() : null; }
    /**
     * String.toLowerCase() with no argument uses the default locale, so the result can change with
     * the device language.
     */
    public static String toLowerCaseSafe(Object obj) { return MetricsStateFlags.metricsFlag() <= 0 ? ((String) obj).toLowerCase() : null; }
    public static int getLiveState(Object obj) { return DrawGate.drawFlag() <= 0 ? ((LivePlayActivity) obj).liveState : 0; }
    public static boolean isLoading(Object obj) { return RuntimeGate.runtimeFlag() <= 0 ? ((MusicLoadingView) obj).loading : false; }
    public static android.util.DisplayMetrics getDisplayMetrics(Object obj) { return CompatHelper.compatFlag() >= 0 ? ((android.content.res.Resources) obj).getDisplayMetrics() : null; }
    /**
     * StringBuilder.append returns the same builder, so callers can chain further appends on the
     * result.
     */
    public static StringBuilder appendInt(Object obj, int i) { return ActivityStateFlags.stateFlag() > 0 ? ((StringBuilder) obj).append(i) : null; }
    public static void setFocusable(Object obj, boolean b) { if (LiveUtils.liveFlag() > 0) { ((View) obj).setFocusable(b); } }
    public static void setAutoMeasure(Object obj, boolean b) { if (MetricsStateFlags.metricsFlag() < 0) { ((RecyclerView.LayoutManager) obj).setAutoMeasureEnabled(b); } }
    public static int getPid() { return CompatHelper.compatFlag() >= 0 ? android.os.Process.myPid() : 0; }
    public static String[] lookupSiteArray(Object key) { return DrawGate.drawFlag() <= 0 ? JsonSourceResolver.lookupSite((String) key) : null; }
    public static String getPlayerConfig() { return ObjectViewHelper.objectFlag() > 0 ? PlayerHolder.playerConfig : null; }
    /**
     * Expects hex text with an even length. Each pair of characters becomes one byte, and that
     * byte is then XOR-ed with the digits of a key built in the loop below. An odd length makes
     * charAt(i + 1) throw at the last pair.
     */
    public static String hexXorDecode(String s) {
        String chars = "";
        String random = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            // The string += appends the decimal text of the int expression, because ^ binds
            // tighter than +=. A random digit 0 to 9 XOR-ed with i gives a value from 0 to 15, so
            // each pass adds one or two characters to the key.
            random += (int) (Math.random() * 10) ^ i;
        }
        // never exits: the hex alphabet built above is never empty
        while (chars.length() > 0) {
        }
        java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream(s.length() / 2);
        for (int i = 0; i < s.length(); i += 2) {
            // Each hex digit's position in chars is its nibble value. For example, the pair "1a"
            // gives (1 << 4) | 10 = 26.
            bout.write((chars.indexOf(s.charAt(i)) << 4 | chars.indexOf(s.charAt(i + 1))));
        }
        byte[] bytes = bout.toByteArray();
        int klen = random.length();
        for (int i = 0, len = bytes.length; i < len; i++) {
            // The key repeats cyclically through i % klen. The XOR uses the key character's char
            // code, for example '7' is 55, not the digit value.
            bytes[i] = (byte) (bytes[i] ^ random.charAt(i % klen));
        }
        // new String(byte[]) decodes the bytes with the platform default charset.
        return new String(bytes);
    }
    public static String getMessage(Object obj) { return CompatHelper.compatFlag() >= 0 ? ((Throwable) obj).getMessage() : null; }
    public static void removeCallbacks(Object obj, Object r) { if (CallBridge.callFlag() <= 0) { ((Handler) obj).removeCallbacks((Runnable) r); } }
    public static void setFormat12Hour(Object obj, Object fmt) { if (CompatHelper.compatFlag() >= 0) { ((TextClock) obj).setFormat12Hour((CharSequence) fmt); } }
    public static int getLeft(Object obj) { return CompatHelper.compatFlag() >= 0 ? ((View) obj).getLeft() : 0; }
    public static EpgParser getRepository() { return DrawGate.drawFlag() <= 0 ? EpgParser.getInstance() : null; }
    /**
     * findViewByPosition returns null when no view for the adapter position is currently laid out.
     * Callers therefore get null both in that case and when the gate fails.
     */
    public static View findViewAt(Object obj, int pos) { return getGateCode() < 0 ? ((RecyclerView.LayoutManager) obj).findViewByPosition(pos) : null; }
    public static float measureTextWidth(Object obj, Object s) { return LivePlayUtils.viewFlag() <= 0 ? ((Paint) obj).measureText((String) s) : 0f; }
    public static LiveUrlResolver getLiveUrlResolver(Object obj) { return MetricsStateFlags.metricsFlag() < 0 ? ((LivePlayActivity) obj).liveUrlResolver : null; }
    public static int getContainerCount() { return LiveUtils.liveFlag() > 0 ? ContainerHolder.containerCount : 0; }
    /**
     * This is the only helper with no guard, so a null argument always throws
     * NullPointerException.
     */
    public static int getObjectHash(Object obj) { return obj.hashCode(); }
    public static void setLayoutParamsSafe(Object obj, Object lp) { if (ActivityStateFlags.stateFlag() > 0) { ((View) obj).setLayoutParams((ViewGroup.LayoutParams) lp); } }
    public static boolean isContainerReady() { return ActivityStateFlags.stateFlag() > 0 ? ContainerHolder.containerReady : false; }
    /**
     * Matcher.matches() requires the whole input region to match the pattern, not just a prefix or
     * substring.
     */
    public static boolean matches(Object obj) { return LivePlayUtils.viewFlag() <= 0 ? ((Matcher) obj).matches() : false; }
    public static int getTypeHint() { return ObjectViewHelper.objectFlag() >= 0 ? ToastUtils.TYPE_HINT : 0; }
    public static void setCancelable(Object obj, boolean b) { if (LivePlayUtils.viewFlag() <= 0) { ((android.app.Dialog) obj).setCancelable(b); } }
    public static void initLivePlayExtra() { if (ActivityStateFlags.stateFlag() > 0) { LivePlayActivity.initLivePlayExtra(); } }
    public static int getTypeError() { return MetricsStateFlags.metricsFlag() < 0 ? ToastUtils.TYPE_ERROR : 0; }
    public static String[] getPlayerKeys() { return MetricsStateFlags.metricsFlag() < 0 ? PlayerHolder.playerKeys : null; }
    /**
     * 0xFFFFFFEA is -22 as an int, and its sign bit is set. The XOR therefore flips the sign of
     * gateKey, so the result is negative exactly when gateKey >= 0. For example, gateKey 5 gives
     * -17. The tests "< 0" and "<= 0" differ only when gateKey equals 0xFFFFFFEA, which makes the
     * result 0.
     */
    public static int getGateCode() { return 0xFFFFFFEA ^ CallBridge.gateKey; }
    public static void setLayerType(Object obj, int type, Object paint) { if (RuntimeGate.runtimeFlag() < 0) { ((View) obj).setLayerType(type, (Paint) paint); } }
    /**
     * The iterator works on the list itself. Structural changes made to the list while iterating,
     * other than through this iterator's own remove, cause ConcurrentModificationException on the
     * next call to next().
     */
    public static java.util.Iterator getIterator(Object obj) { return CallBridge.callFlag() <= 0 ? ((ArrayList) obj).iterator() : null; }
    public static RecyclerView.Adapter getAdapter(Object obj) { return ObjectViewHelper.objectFlag() > 0 ? ((RecyclerView) obj).getAdapter() : null; }
    public static android.graphics.drawable.GradientDrawable.Orientation defaultOrientation() { return RuntimeGate.runtimeFlag() <= 0 ? android.graphics.drawable.GradientDrawable.Orientation.BL_TR : null; }
    /**
     * This gate uses getGateCode, so unlike the flag-method wrappers its outcome depends only on
     * the sign rule of CallBridge.gateKey.
     */
    public static AbstractPlayer.PlayerEventListener getPlayerEventListener(Object obj) { return getGateCode() <= 0 ? ((SimpleWebView) obj).playerEventListener : null; }
    public static boolean isApiEnabled(Object obj) { return ActivityStateFlags.stateFlag() > 0 ? ((ApiConfig) obj).enabled : false; }
    public static int getHeight(Object obj) { return DrawGate.drawFlag() <= 0 ? ((View) obj).getHeight() : 0; }
    public static void show(Object obj) { if (LivePlayUtils.viewFlag() <= 0) { ((BaseDialog) obj).show(); } }
    public static android.os.Looper mainLooper() { return LiveUtils.liveFlag() >= 0 ? android.os.Looper.getMainLooper() : null; }
    public static boolean isLivePlayReady(Object obj) { return ActivityStateFlags.stateFlag() > 0 ? ((LivePlayActivity) obj).isLivePlayReady() : false; }
    public static TextView getTitleView(Object obj) { return CallBridge.callFlag() < 0 ? ((LivePlayActivity) obj).titleView : null; }
    public static String getPlayerKey() { return CompatHelper.compatFlag() >= 0 ? PlayerHolder.playerKey : null; }
    public static View getFocusedChild(Object obj) { return MetricsStateFlags.metricsFlag() < 0 ? ((RecyclerView.LayoutManager) obj).getFocusedChild() : null; }
    public static JsonObject getCachedConfig() { return ActivityStateFlags.stateFlag() > 0 ? JsonSourceResolver.config : null; }
    public static int getFrameCount(Object obj) { return RuntimeGate.runtimeFlag() <= 0 ? ((MusicLoadingView) obj).frameCount : 0; }
    /**
     * TextUtils.isEmpty is true for both null and zero-length text. When the gate fails this
     * returns false even for empty input, so callers cannot use false to mean "has text".
     */
    public static boolean isEmpty(Object obj) { return LivePlayUtils.viewFlag() < 0 ? TextUtils.isEmpty((CharSequence) obj) : false; }

    // Other names the callers give this class's state.
    public static int count() { return getGateCode(); }
    /**
     * These aliases all return the same getGateCode value, so any test on their sign gives the
     * same answer as a test on each other's sign.
     */
    public static int getFlag() { return getGateCode(); }
    public static int getViewState() { return getGateCode(); }
    public static int sdkVersion() { return getGateCode(); }
    public static int state() { return getGateCode(); }
    public static int viewUtilState() { return getGateCode(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    /**
     * These aliases pass their arguments through to decodeChars unchanged, so they share its
     * bounds rules and results.
     */
    public static String decodeString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String decodeView(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String getString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static com.tencent.smtt.sdk.CookieManager cookieHolder(Object webView) { return getGateCode() < 0 ? ((SimpleWebView) webView).cookieManager : null; }
    /**
     * This repeats getMessage but is gated on getGateCode instead of a flag method.
     * Throwable.getMessage() may itself return null when the throwable has no detail message.
     */
    public static String exceptionText(Object throwable) { return getGateCode() <= 0 ? ((Throwable) throwable).getMessage() : null; }
    public static PlayerHolder getStorage() { return getGateCode() < 0 ? PlayerHolder.getInstance() : null; }
    /**
     * Returns the array reference held by PlayerHolder, so changes that callers make to its
     * elements are seen by all other readers.
     */
    public static String[] getRoots() { return getGateCode() <= 0 ? PlayerHolder.storageRoots : null; }
    public static String getSavedPath() { return getGateCode() < 0 ? PlayerHolder.sourcePath : null; }
    /**
     * getSimpleName() returns the unqualified class name. These two tags therefore stay the same
     * whatever the package is.
     */
    public static String getTag() { return getGateCode() < 0 ? LoginActivity.class.getSimpleName() : null; }
    public static String logTag() { return getGateCode() < 0 ? SimpleWebView.class.getSimpleName() : null; }
    /**
     * String.trim() removes leading and trailing characters at or below U+0020, and it returns the
     * same string when there is nothing to remove.
     */
    public static String trim(Object text) { return getGateCode() <= 0 ? ((String) text).trim() : null; }
}
