/*
 * Most helpers here cast their Object arguments to a concrete type and perform one field read or
 * one call, but only when a static value from a separate state class passes a comparison against
 * zero; when it fails they return null, false or 0, or do nothing. Those gated on flagBase() all
 * follow CompatHelper.mask, so that one field switches them together. A separate routine turns a
 * slice of a short array into a string by XORing each element with a key, and several alias
 * methods forward unchanged to it or to flagBase(). Every member is static, so no instance state
 * exists.
 */
package com.github.tvbox.osc.base;

import app.files.FileUtils;
import compat.LivePlayTask;
import app.compat.SettingSwitch;
import app.compat.CallBridge;
import app.compat.PlatformCompat;

import app.live.adapter.ChannelView;
import app.live.adapter.ChannelListAdapter;
import app.live.adapter.GroupListAdapter;
import app.live.adapter.StringFormatter;

import app.live.dialog.ContainerHolder;
import app.live.dialog.RuntimeGate;

import app.live.util.LivePlayUtils;
import app.live.util.DrawGate;

import app.live.PlayerHolder;
import app.live.ThemeDrawables;
import app.live.JsonSourceResolver;
import app.live.EpgParser;
import app.live.LiveConfigParser;
import app.live.ApiConfig;
import app.live.EpgIdCache;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.player.controller.LiveController;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveUtils {
    public static int seed = -675;

    /**
     * Builds a string of exactly count chars, where char i is src[offset + i] XOR key, cut to 16
     * bits by the char cast. For example, an element 66 with key 3 gives 65, the char 'A'. offset
     * + count must not exceed src.length or an ArrayIndexOutOfBoundsException is thrown, and a
     * negative count throws NegativeArraySizeException.
     */
    public static String xorChars(short[] src, int offset, int count, int key) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) chars[i] = (char)(src[offset + i] ^ key);
        return new String(chars);
    }

    /**
     * The cast happens only when the gate passes, so a wrong argument type throws
     * ClassCastException only in that case and is silently ignored otherwise.
     */
    public static void refreshHolder(Object holder) {
        if (ObjectViewHelper.status() >= 0) { ((ContainerHolder) holder).refresh(); }
    }
    /**
     * Returns the adapter's own groups list rather than a copy, so changes a caller makes to it
     * are seen by the adapter.
     */
    public static ArrayList channelsOf(Object adapter) {
        return ObjectViewHelper.status() >= 0 ? ((GroupListAdapter) adapter).groups : null;
    }
    public static TextView titleViewOf(Object activity) {
        return CallBridge.state() <= 0 ? ((LivePlayActivity) activity).titleView : null;
    }
    public static boolean isPlayerShowing(Object activity) {
        return ActivityStateFlags.value() > 0 ? PlatformCompat.isPlaying((LivePlayActivity) activity) : false;
    }
    /**
     * The fallback 0 is the same value as LinearLayoutManager.HORIZONTAL, so a failed gate cannot
     * be told apart from a horizontal layout.
     */
    public static int orientationOf(Object manager) {
        return MetricsStateFlags.mode() < 0 ? ((LinearLayoutManager) manager).getOrientation() : 0;
    }
    public static boolean isFocusable(Object view) {
        return CompatHelper.phase() > 0 ? ((View) view).isFocusable() : false;
    }
    public static String unscramble(String s) {
        int index = 0;
        String seedChars = ""; String keyBytes = "";
        for (int i = 0; i < 15; i++) { seedChars += Integer.toHexString(i); keyBytes += i ^ (int)(Math.random() * 10); }
        ByteArrayOutputStream buf = new ByteArrayOutputStream(s.length() / 2);
        // Each pair of characters becomes one byte, with the first character as the high nibble;
        // an odd-length input makes charAt throw StringIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < s.length(); i += 2) { buf.write((seedChars.indexOf(s.charAt(i)) << 4) | seedChars.indexOf(s.charAt(i + 1))); }
        byte[] data = buf.toByteArray();
        for (int i = 0, l = data.length, n = keyBytes.length(); i < l; i++) data[i] ^= keyBytes.charAt(i % n);
        // never ends once data holds two or more bytes
        for (; index < data.length; index = "".length() + 1) {}
        return new String(data);
    }
    public static RecyclerView.LayoutManager layoutManagerOf(Object recyclerView) {
        return CompatHelper.phase() > 0 ? ((RecyclerView) recyclerView).getLayoutManager() : null;
    }
    public static int sizeOf(Object list) {
        return MetricsStateFlags.mode() < 0 ? ((ArrayList) list).size() : 0;
    }
    public static LivePlayTask taskOf(Object activity) {
        return LivePlayUtils.order() < 0 ? ((LivePlayActivity) activity).task : null;
    }
    /**
     * Forwards the four arguments, cast to list, name, date and key, to EpgParser.parseEpg and
     * returns its text unchanged; a mismatched argument type throws ClassCastException.
     */
    public static String formatEpg(Object channels, Object channelName, Object frontDate, Object channelKey) {
        return ActivityStateFlags.value() > 0 ?
            EpgParser.parseEpg((ArrayList) channels, (String) channelName, (Date) frontDate, (String) channelKey) :
            null;
    }
    /**
     * Hands back the shared static EpgIdCache.nameToId map itself, so entries a caller adds or
     * removes change it for every other reader.
     */
    public static HashMap channelMapOf() {
        return RuntimeGate.index() < 0 ? EpgIdCache.nameToId : null;
    }
    public static GradientDrawable gradientBgBottom() {
        return DrawGate.code() <= 0 ? ThemeDrawables.liveBgBottomDrawable : null;
    }
    public static void refreshActivity(Object activity) {
        if (CompatHelper.phase() > 0) ((LivePlayActivity) activity).refreshAll();
    }
    public static String apiUrlOf(Object api) {
        return ObjectViewHelper.status() >= 0 ? ((ApiConfig) api).updateUrl : null;
    }
    public static String sourcePath() {
        return CompatHelper.phase() >= 0 ? PlayerHolder.sourcePath : null;
    }
    public static boolean isApiReady(Object api) {
        return MetricsStateFlags.mode() <= 0 ? ((ApiConfig) api).isReady() : false;
    }
    public static Float boxFloat(float f) {
        return ActivityStateFlags.value() >= 0 ? Float.valueOf(f) : null;
    }
    /**
     * Context.getDrawable throws Resources.NotFoundException for an unknown id, but only when the
     * gate passes; otherwise null comes back with no lookup.
     */
    public static Drawable getDrawable(Object ctx, int resId) {
        return LivePlayUtils.order() <= 0 ? ((Context) ctx).getDrawable(resId) : null;
    }
    public static String appendAll(Object a, Object b, Object c) {
        return RuntimeGate.index() <= 0
                ? StringFormatter.appendTo((StringBuilder) a, (String) b, (String) c) : null;
    }

    /**
     * The result depends entirely on CompatHelper.mask, and every method that tests flagBase()
     * follows that field. When mask is 838 the result is 0, which passes the >= 0 tests but fails
     * the > 0 tests in startThread and barHeightsOf.
     */
    public static int flagBase() { return 838 ^ CompatHelper.mask; }
    /**
     * The theme index goes straight to ThemeDrawables.applyTheme, and nothing is applied when
     * ViewUtils.count() is positive.
     */
    public static void setCurrentIndex(int idx) { if (ViewUtils.count() <= 0) ThemeDrawables.applyTheme(idx); }
    public static ChannelView getChannelView(Object holder) {
        return CallBridge.state() <= 0 ? ((ContainerHolder) holder).channelView : null;
    }
    /**
     * Returns 0 both for an empty JSON array and for a failed gate, so callers cannot tell the two
     * cases apart.
     */
    public static int lengthOf(Object arr) {
        return ObjectViewHelper.status() > 0 ? ((JSONArray) arr).length() : 0;
    }
    public static boolean isVisible(Object comp) {
        return ActivityStateFlags.value() >= 0 ? ((ApiConfig) comp).isVisible() : false;
    }
    public static PorterDuff.Mode colorFilterMode() {
        // SRC_IN keeps the source colour only where the destination is drawn, which is the usual
        // mode for tinting an icon to one colour.
        return CallBridge.state() < 0 ? PorterDuff.Mode.SRC_IN : null;
    }
    public static boolean isShowing(Object window) {
        return MetricsStateFlags.mode() < 0 ? ((PopupWindow) window).isShowing() : false;
    }
    public static void drawRound(Object canvas, Object rect, float rx, float ry, Object paint) {
        if (CallBridge.state() < 0) ((Canvas) canvas).drawRoundRect((RectF) rect, rx, ry, (Paint) paint);
    }
    public static void setBgColor(Object draw, int color) {
        if (DrawGate.code() <= 0) ((GradientDrawable) draw).setColor(color);
    }
    public static void setFormat(Object clock, Object fmt) {
        if (RuntimeGate.index() <= 0) ((TextClock) clock).setFormat24Hour((CharSequence) fmt);
    }
    public static int scrollOffsetOf(Object rv) {
        return CompatHelper.phase() >= 0 ? ((CustomRecyclerView) rv).scrollOffset : 0;
    }
    /**
     * Each call creates a new Calendar set to the current time in the default time zone and
     * locale.
     */
    public static Calendar calendar() {
        return CallBridge.state() <= 0 ? java.util.Calendar.getInstance() : null;
    }
    /**
     * Since 838 has a clear sign bit, flagBase() is negative exactly when CompatHelper.mask is
     * negative; for example, mask -1 gives -839, so every >= 0 test fails and this returns null.
     */
    public static String emptyString() { return flagBase() >= 0 ? "" : null; }
    /**
     * TypedArray.getFloat returns def when the attribute is absent, but a failed gate returns 0.0f
     * regardless of def.
     */
    public static float getFloat(Object arr, int idx, float def) {
        return LivePlayUtils.order() < 0 ? ((TypedArray) arr).getFloat(idx, def) : 0.0f;
    }
    /**
     * Reads storedTimeShiftIndex, while getPosition below reads getTimeShiftIndex under a
     * different gate, so the two can differ.
     */
    public static int getIndex(Object api) {
        return ViewUtils.count() <= 0 ? ((ApiConfig) api).storedTimeShiftIndex() : 0;
    }
    public static boolean isDirectory(Object file) {
        return CallBridge.state() <= 0 ? ((File) file).isDirectory() : false;
    }
    public static boolean isLoaded(Object api) {
        return LivePlayUtils.order() <= 0 ? ((ApiConfig) api).isReady() : false;
    }
    /**
     * Thread.start throws IllegalThreadStateException if the same thread has already been started.
     */
    public static void startThread(Object thread) {
        if (flagBase() > 0) ((Thread) thread).start();
    }
    public static LiveController getLiveController(Object activity) {
        return CompatHelper.phase() >= 0 ? ((LivePlayActivity) activity).liveController : null;
    }
    /**
     * Fills the caller's Point in place with the display size; nothing is returned, and the Point
     * keeps its old values when the gate fails.
     */
    public static void getSize(Object display, Object point) {
        if (flagBase() >= 0) ((Display) display).getSize((Point) point);
    }
    public static Long boxLong(long v) { return RuntimeGate.index() < 0 ? Long.valueOf(v) : null; }
    /**
     * Math.min returns NaN if either input is NaN, and returns 0f when the gate fails.
     */
    public static float minFloat(float a, float b) {
        return RuntimeGate.index() < 0 ? Math.min(a, b) : 0f;
    }
    public static HashMap sourceCache() {
        return ActivityStateFlags.value() > 0 ? JsonSourceResolver.cache : null;
    }
    public static StringBuilder concatStrings(Object a, Object b, Object c) {
        return ObjectViewHelper.status() > 0
                ? StringFormatter.concat3((String) a, (String) b, (String) c) : null;
    }
    public static int getPosition(Object api) {
        return LivePlayUtils.order() < 0 ? ((ApiConfig) api).getTimeShiftIndex() : 0;
    }
    public static int getDisplayWidth() {
        return flagBase() >= 0 ? app.live.DisplayConfig.displayWidth : 0;
    }
    public static void finish(Object activity) {
        if (MetricsStateFlags.mode() < 0) ((Activity) activity).finish();
    }
    public static Integer[] indexArray(int size) {
        return ActivityStateFlags.value() > 0 ? LivePlayActivity.createIndexArray(size) : null;
    }
    /**
     * Reads the enabled field of the given SettingSwitch instance, unlike enabledFlag below, which
     * reads one static flag shared by all ChannelListAdapter users.
     */
    public static boolean isEnabled(Object key) {
        return ActivityStateFlags.value() >= 0 ? ((SettingSwitch) key).enabled : false;
    }
    public static boolean isScrollable(Object rv) {
        return CallBridge.state() < 0 ? ((CustomRecyclerView) rv).scrollEnabled : false;
    }
    /**
     * JSONObject.put returns the same object it was called on, so the result can be chained; null
     * means the gate failed and nothing was stored.
     */
    public static JSONObject putInt(Object obj, Object key, int value) throws JSONException {
        return ObjectViewHelper.status() >= 0 ? ((JSONObject) obj).put((String) key, value) : null;
    }
    public static boolean enabledFlag() { return CallBridge.state() <= 0 ? ChannelListAdapter.enabled : false; }
    public static File cacheDir(Object ctx) {
        return ViewUtils.count() <= 0 ? ((Context) ctx).getCacheDir() : null;
    }
    /**
     * This call has no gate and calls hashCode directly, so a null argument throws
     * NullPointerException.
     */
    public static int hashOf(Object obj) { return obj.hashCode(); }
    public static boolean contains(Object s, Object seq) {
        return CallBridge.state() <= 0 ? ((String) s).contains((CharSequence) seq) : false;
    }
    public static void releaseApi(Object api) {
        if (RuntimeGate.index() <= 0) ((ApiConfig) api).release();
    }
    public static void loadFile(Object dir, Object name) {
        if (ObjectViewHelper.status() > 0) LiveConfigParser.loadConfig((File) dir, (String) name);
    }
    /**
     * File.listFiles itself returns null when the path is not a directory or cannot be read, so
     * null here has either that meaning or a failed gate.
     */
    public static File[] listFiles(Object dir) {
        return ObjectViewHelper.status() > 0 ? ((File) dir).listFiles() : null;
    }
    /**
     * Drawable.createFromPath returns null when the path is null or the file cannot be decoded as
     * an image.
     */
    public static Drawable loadDrawable(Object path) {
        return CompatHelper.phase() > 0 ? Drawable.createFromPath((String) path) : null;
    }
    /**
     * The fallback 0 equals KeyEvent.ACTION_DOWN, so a failed gate reads as a key press.
     */
    public static int actionOf(Object event) {
        return ActivityStateFlags.value() >= 0 ? ((KeyEvent) event).getAction() : 0;
    }
    public static Iterator keysOf(Object json) {
        return ActivityStateFlags.value() > 0 ? ((JSONObject) json).keys() : null;
    }
    public static ArrayList barHeightsOf(Object loadingView) {
        return flagBase() > 0 ? ((MusicLoadingView) loadingView).barHeights : null;
    }
    public static SimpleWebView webViewOf(Object activity) {
        return flagBase() >= 0 ? ((LivePlayActivity) activity).webView : null;
    }
    public static Window getWindow(Object activity) {
        return CallBridge.state() <= 0 ? ((Activity) activity).getWindow() : null;
    }
    /**
     * Takes a Message from the handler's pool, with its target set to that handler and what, arg1,
     * arg2 and obj filled in; it is not sent until the caller sends it.
     */
    public static Message obtainMessage(Object h, int what, int a, int b, Object obj) {
        return DrawGate.code() < 0 ? ((Handler) h).obtainMessage(what, a, b, obj) : null;
    }
    public static boolean inBounds(int i, int count) {
        return RuntimeGate.index() < 0 ? ContainerHolder.inBounds(i, count) : false;
    }
    public static boolean exists(Object obj) {
        return CallBridge.state() < 0 ? ((File) obj).exists() : false;
    }
    /**
     * Returns the static LivePlayActivity.channelMap reference, shared with the activity, under a
     * DrawGate gate.
     */
    public static HashMap channelMap() {
        return DrawGate.code() < 0 ? LivePlayActivity.channelMap : null;
    }

    // Other names the callers give this class's state.
    public static int getFlag() { return flagBase(); }
    public static int getStatus() { return flagBase(); }
    public static int liveFlag() { return flagBase(); }
    public static int liveState() { return flagBase(); }
    public static int sdkCheck() { return flagBase(); }
    public static int flowState() { return flagBase(); }
    public static int state() { return flagBase(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String decodeLive(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String decodeShorts(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String decodeString(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String decodeUtils(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String getString(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return xorChars(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static void clearDirectory(Object dir, Object path) { if (flagBase() >= 0) { FileUtils.clearFile((File) dir); } }
    /**
     * Reads the same JsonSourceResolver.cache as sourceCache, but under flagBase() > 0, so with
     * mask 838 this returns null while sourceCache depends on ActivityStateFlags instead.
     */
    public static HashMap getAreaMap() { return flagBase() > 0 ? JsonSourceResolver.cache : null; }
    public static String getProgressColor(Object config) { return flagBase() >= 0 ? ((ApiConfig) config).progressColor : null; }
    /**
     * Requires flagBase() > 0, so with mask 838 the thumbnail directory comes back as null even
     * though the >= 0 wrappers next to it still run.
     */
    public static String getThumbDir() { return flagBase() > 0 ? PlayerHolder.thumbDir : null; }
    public static void loadConfig(Object config) { if (flagBase() >= 0) { ((ApiConfig) config).loadConfig(); } }
}
