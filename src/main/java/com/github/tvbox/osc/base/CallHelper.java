/*
 * Static wrappers that cast their Object arguments to a concrete type, then read a field, call one
 * method or fetch a static value, but only when a state value from another class meets the
 * comparison written beside it (for example `< 0`, `<= 0` or `> 0`). When the check fails, each
 * wrapper does nothing or returns a default: null, 0, 0.0F or false. Callers therefore cannot tell
 * a skipped call from a real null, zero or false result. The class also holds a short-array XOR
 * decoder, several other names that forward to it, and a few wrappers that use `flagMask()` as
 * their check.
 */
package com.github.tvbox.osc.base;

import app.epg.ScriptBridgeSupport;
import app.live.dialog.DelayedActionTask;
import app.live.dialog.ChannelListScrollListener;
import app.compat.CallBridge;

import app.live.dialog.LiveChannelHolder;
import app.live.dialog.TimeShiftBar;
import app.live.dialog.RuntimeGate;

import app.live.util.LivePlayUtils;
import app.live.util.DrawGate;

import app.live.PlayerHolder;
import app.live.ApiConfig;
import app.live.JsSocketBridge;

import app.live.adapter.ChannelListAdapter;

import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.east.android.zlive.ZLives;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors and calls, each guarded by a state check from another class.
 */
public class CallHelper {
    public static int seed = 529;
    /**
     * Builds a string of `count` chars, where char `idx` is `input[offset + idx]` XORed with
     * `keyCode`. For example, a value of 0x43 with key 0x02 gives 0x41, which is 'A'. When `count`
     * is 0 the result is empty. When `offset + count` passes the array end it throws
     * `ArrayIndexOutOfBoundsException`, and a negative `count` throws
     * `NegativeArraySizeException`.
     */
    public static String decodeChars(short[] input, int offset, int count, int keyCode) {
        char[] chars = new char[count];
        int idx = 0;
        while (idx < count) {
            // The short is widened with sign extension before the XOR, but the char cast keeps
            // only the low 16 bits. So only the low 16 bits of `keyCode` affect the result.
            chars[idx] = (char) (input[offset + idx] ^ keyCode);
            idx = idx + 1;
        }
        return new String(chars);
    }
    /**
     * Reads `key` from the JSONObject only while `ViewUtils.state()` is negative, and returns 0
     * otherwise. `getInt` throws `JSONException` when the key is missing or its value cannot be
     * turned into an int.
     */
    public static int jsonInt(Object json, Object key) throws JSONException {
        if (ViewUtils.state() < 0) {
            JSONObject obj = (JSONObject) json;
            return obj.getInt((String) key);
        }
        return 0;
    }
    /**
     * Returns the `popup` field of a `TimeShiftBar` when `CallBridge.state()` is zero or below.
     * Any other type of argument throws `ClassCastException`.
     */
    public static PopupWindow popupWindowOf(Object obj) {
        if (CallBridge.state() <= 0) {
            TimeShiftBar holder = (TimeShiftBar) obj;
            return holder.popup;
        }
        return null;
    }
    public static float floatOf(Object obj) {
        if (DrawGate.state() <= 0) {
            MusicLoadingView view = (MusicLoadingView) obj;
            return view.cornerRadius;
        }
        return 0.0F;
    }
    /**
     * Returns null when the guard fails, which looks the same as a null element. An exhausted
     * iterator still throws `NoSuchElementException` when the guard passes.
     */
    public static Object next(Object it) {
        if (CompatHelper.state() > 0) {
            java.util.Iterator iterator = (java.util.Iterator) it;
            return iterator.next();
        }
        return null;
    }
    /**
     * Forwards all four arguments unchanged to `startPlayback`, and only when
     * `CompatHelper.state()` is positive. Otherwise the call is silently dropped.
     */
    public static void invokeStartPlayback(Object activity, int channelIndex,
                                           int settingGroupIndex, int liveSettingItemIndex, boolean reverse) {
        if (CompatHelper.state() > 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            target.startPlayback(channelIndex, settingGroupIndex, liveSettingItemIndex, reverse);
        }
    }
    public static java.util.Iterator iteratorOf(Object obj) {
        if (RuntimeGate.state() < 0) {
            java.util.Set set = (java.util.Set) obj;
            return set.iterator();
        }
        return null;
    }
    /**
     * `Matcher.find()` moves the matcher forward, so each successful call resumes after the
     * previous match. It returns false both when no match is left and when `LivePlayUtils.state()`
     * is zero or above.
     */
    public static boolean findMatch(Object matcher) {
        if (LivePlayUtils.state() < 0) {
            java.util.regex.Matcher m = (java.util.regex.Matcher) matcher;
            return m.find();
        }
        return false;
    }
    public static DelayedActionTask delayedTaskOf(Object activity) {
        if (DrawGate.state() <= 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            return target.delayedTask;
        }
        return null;
    }
    /**
     * Mutates the given `DateFormat` in place. Every later format or parse on that same instance
     * uses the new zone.
     */
    public static void setTimeZone(Object formatter, Object tz) {
        if (CallBridge.state() <= 0) {
            java.text.DateFormat format = (java.text.DateFormat) formatter;
            format.setTimeZone((java.util.TimeZone) tz);
        }
    }
    public static LinearLayout linearLayoutOf(Object activity) {
        if (LiveUtils.state() > 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            return target.infoBar;
        }
        return null;
    }
    /**
     * Starts `reloadChannels()` on the activity only while `LivePlayUtils.state()` is zero or
     * below, which is the opposite sign to `findMatch`'s check.
     */
    public static void reloadChannelsOf(Object activity) {
        if (LivePlayUtils.state() <= 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            target.reloadChannels();
        }
    }
    public static ScriptBridgeSupport.ThreadPool threadPoolOf(Object bridge) {
        if (RuntimeGate.state() < 0) {
            JsSocketBridge b = (JsSocketBridge) bridge;
            return b.threadPool;
        }
        return null;
    }
    /**
     * The check here is strict (`< 0`), while `delayedTaskOf` and `floatOf` accept zero. So when
     * `DrawGate.state()` is exactly 0, this returns null while those wrappers return real values.
     */
    public static ChannelListAdapter channelAdapterOf(Object obj) {
        if (DrawGate.state() < 0) {
            LiveChannelHolder holder = (LiveChannelHolder) obj;
            return holder.channelAdapter;
        }
        return null;
    }
    /**
     * Has no null check. A null `obj` throws `NullPointerException` whenever
     * `ActivityStateFlags.state()` is zero or above.
     */
    public static String stringOf(Object obj) {
        return ActivityStateFlags.state() >= 0 ? obj.toString() : null;
    }
    public static Display getDefaultDisplay(Object wm) {
        if (MetricsStateFlags.state() <= 0) {
            WindowManager manager = (WindowManager) wm;
            return manager.getDefaultDisplay();
        }
        return null;
    }
    public static Context appContext(Object context) {
        if (RuntimeGate.state() <= 0) {
            Context ctx = (Context) context;
            return ctx.getApplicationContext();
        }
        return null;
    }
    /**
     * Hands the scroller to the layout manager, which then drives the smooth scroll. The guard
     * uses `>= 0`, so it accepts zero, unlike `next` and `invokeStartPlayback`, which need
     * `CompatHelper.state()` to be strictly positive.
     */
    public static void startSmoothScroll(Object lm, Object scroller) {
        if (CompatHelper.state() >= 0) {
            RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) lm;
            manager.startSmoothScroll((RecyclerView.SmoothScroller) scroller);
        }
    }
    /**
     * Reads the static `LivePlayActivity.timeShiftBar`, so no instance is needed. The result is
     * whatever that field holds at the time of the call.
     */
    public static TimeShiftBar getTimeShiftBar() {
        return MetricsStateFlags.state() < 0 ? LivePlayActivity.timeShiftBar : null;
    }
    public static Resources resources(Object context) {
        if (MetricsStateFlags.state() <= 0) {
            Context ctx = (Context) context;
            return ctx.getResources();
        }
        return null;
    }
    public static TextView getLoadingText(Object activity) {
        if (LiveUtils.state() > 0) {
            LoginActivity target = (LoginActivity) activity;
            return target.loadingText;
        }
        return null;
    }
    public static int apiLevelOf(Object obj) {
        if (CompatHelper.state() >= 0) {
            ApiConfig config = (ApiConfig) obj;
            return config.apiLevel;
        }
        return 0;
    }
    public static Context contextOf(Object view) {
        if (LiveUtils.state() > 0) {
            View v = (View) view;
            return v.getContext();
        }
        return null;
    }
    public static TextView timeLabelOf(Object obj) {
        if (CallBridge.state() < 0) {
            TimeShiftBar holder = (TimeShiftBar) obj;
            return holder.timeLabel;
        }
        return null;
    }
    public static int barColorOf(Object obj) {
        if (ViewUtils.state() <= 0) {
            MusicLoadingView view = (MusicLoadingView) obj;
            return view.barColor;
        }
        return 0;
    }
    /**
     * Returns `Handler.post`'s result, which is true when the runnable was queued. It also returns
     * false, without queuing, when `CallBridge.state()` is positive.
     */
    public static boolean postRunnable(Object handler, Object runnable) {
        return CallBridge.state() <= 0 ? ((Handler) handler).post((Runnable) runnable) : false;
    }
    /**
     * XORs a fixed constant with `MetricsStateFlags.flags`. The constant has its top bit set, so
     * the result is negative exactly when bit 31 of `flags` is 0. `guardState` and the wrappers at
     * the end of the class use this value as their check.
     */
    public static int flagMask() {
        return 0xFFFFFC17 ^ MetricsStateFlags.flags;
    }
    public static boolean isAttached(Object rv) {
        if (ViewUtils.state() < 0) {
            CustomRecyclerView recycler = (CustomRecyclerView) rv;
            return recycler.attached;
        }
        return false;
    }
    public static ChannelListScrollListener scrollListenerOf(Object obj) {
        if (LiveUtils.state() > 0) {
            LivePlayActivity activity = (LivePlayActivity) obj;
            return activity.channelScrollListener;
        }
        return null;
    }
    public static HashMap channelMapOf(Object obj) {
        if (CallBridge.state() <= 0) {
            LivePlayActivity activity = (LivePlayActivity) obj;
            return activity.channelMap;
        }
        return null;
    }
    /**
     * Calls `PlayerHolder.getInstance()` only while `MetricsStateFlags.state()` is negative.
     * Otherwise no instance is fetched and null is returned.
     */
    public static PlayerHolder getPlayerHolder() {
        return MetricsStateFlags.state() < 0 ? PlayerHolder.getInstance() : null;
    }
    /**
     * Returns `View.requestFocus()`'s answer, which is false when the view cannot take focus. The
     * same false is returned when the guard fails.
     */
    public static boolean requestFocus(Object view) {
        return CompatHelper.state() >= 0 ? ((View) view).requestFocus() : false;
    }
    public static void setTime(Object calendar, Object date) {
        if (ActivityStateFlags.state() >= 0) {
            java.util.Calendar c = (java.util.Calendar) calendar;
            c.setTime((java.util.Date) date);
        }
    }
    public static ZLives zLivesOf(Object activity) {
        if (ViewUtils.state() <= 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            return target.zLives;
        }
        return null;
    }
    /**
     * Changes the drawable's corner radius in place. The guard needs `ObjectViewHelper.state()` to
     * be strictly positive, so a zero state leaves the radius unchanged.
     */
    public static void setCornerRadius(Object drawable, float radius) {
        if (ObjectViewHelper.state() > 0) {
            GradientDrawable d = (GradientDrawable) drawable;
            d.setCornerRadius(radius);
        }
    }
    /**
     * Returns the decimal text of `value`, for example -12 gives "-12". It returns null instead
     * when `DrawGate.state()` is zero or above.
     */
    public static String intToString(int value) {
        return DrawGate.state() < 0 ? Integer.toString(value) : null;
    }
    public static RecyclerView.ViewHolder childViewHolder(Object rv, Object itemView) {
        if (DrawGate.state() <= 0) {
            RecyclerView recycler = (RecyclerView) rv;
            return recycler.getChildViewHolder((View) itemView);
        }
        return null;
    }
    /**
     * Returns 0 when the guard fails. Any caller that compares this against an API level then
     * treats the device as older than every level.
     */
    public static int sdkInt() {
        return ObjectViewHelper.state() >= 0 ? android.os.Build.VERSION.SDK_INT : 0;
    }
    public static void setLongClickable(Object view, boolean longClickable) {
        if (ActivityStateFlags.state() >= 0) {
            View v = (View) view;
            v.setLongClickable(longClickable);
        }
    }
    public static boolean isEnabled(Object config) {
        if (ObjectViewHelper.state() > 0) {
            ApiConfig c = (ApiConfig) config;
            return c.enabled;
        }
        return false;
    }
    /**
     * Only a strictly positive `ActivityStateFlags.state()` lets this through. On Android the
     * returned `TypedArray` should be recycled by the caller once it is read.
     */
    public static android.content.res.TypedArray obtainStyled(Object context, Object attrs, Object styleables) {
        if (ActivityStateFlags.state() > 0) {
            Context ctx = (Context) context;
            return ctx.obtainStyledAttributes((android.util.AttributeSet) attrs, (int[]) styleables);
        }
        return null;
    }
    public static TextClock textClockOf(Object activity) {
        if (MetricsStateFlags.state() <= 0) {
            LivePlayActivity target = (LivePlayActivity) activity;
            return target.textClock;
        }
        return null;
    }
    public static String displayNameOf(Object config) {
        if (CallBridge.state() <= 0) {
            ApiConfig apiConfig = (ApiConfig) config;
            return apiConfig.loadingMessage;
        }
        return null;
    }
    public static View.OnFocusChangeListener focusListenerOf(Object view) {
        if (ObjectViewHelper.state() >= 0) {
            View v = (View) view;
            return v.getOnFocusChangeListener();
        }
        return null;
    }
    /**
     * Has no guard, unlike the other wrappers here. A null argument throws `NullPointerException`.
     */
    public static int hash(Object obj) {
        return obj.hashCode();
    }
    /**
     * When the guard passes, `getPackageInfo` throws `NameNotFoundException` if the package is not
     * installed, and that exception reaches the caller. When the guard fails, null is returned
     * without any lookup.
     */
    public static android.content.pm.PackageInfo packageInfo(Object pm, Object pkg, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        if (ViewUtils.state() <= 0) {
            android.content.pm.PackageManager manager = (android.content.pm.PackageManager) pm;
            return manager.getPackageInfo((String) pkg, flags);
        }
        return null;
    }
    /**
     * `getLayoutDimension` returns `defaultValue` when the attribute at `index` is missing. The
     * guard's fallback, however, is 0, not `defaultValue`.
     */
    public static int layoutDimension(Object typed, int index, int defaultValue) {
        if (CallBridge.state() <= 0) {
            android.content.res.TypedArray ta = (android.content.res.TypedArray) typed;
            return ta.getLayoutDimension(index, defaultValue);
        }
        return 0;
    }
    /**
     * Despite the method's name, it only calls `checkPermissions()` on a `LoginActivity`, guarded
     * by `ObjectViewHelper.state() >= 0`.
     */
    public static void setupViews(Object activity) {
        if (ObjectViewHelper.state() >= 0) {
            LoginActivity target = (LoginActivity) activity;
            target.checkPermissions();
        }
    }
    public static String fileName(Object file) {
        if (CompatHelper.state() > 0) {
            File f = (File) file;
            return f.getName();
        }
        return null;
    }
    public static boolean isActive(Object config) {
        if (LiveUtils.state() >= 0) {
            ApiConfig c = (ApiConfig) config;
            return c.active;
        }
        return false;
    }
    public static String decodeBytes(String str) {
        String key = "";
        String base = "";
        // Over t = 0..14, `base` collects the hex digits "0" to "e", and `key` appends one random
        // digit 0–9 XORed with t. That XOR can be two characters (for example 1 ^ 10 = 11), so
        // `key` holds at least 15 characters and changes on every call.
        for (int t = 0; t < 15; t++) {
            base += Integer.toHexString(t);
            key += (int) (Math.random() * 10) ^ t;
        }
        java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream(str.length() / 2);
        while (str.length() > 0) {
            final int chr = base.indexOf(str.charAt(-2)) << 4 | base.indexOf(str.charAt(-1));
            bout.write(chr);
        }
        final byte[] buf = bout.toByteArray();
        // XORs each byte with the key character at position `i % len_key`, so the key repeats over
        // buffers longer than itself.
        for (int i = 0, l = buf.length, len_key = key.length(); i < l; buf[i] ^= key.charAt(i++ % len_key)) ;
        return new String(buf);
    }
    /**
     * `lastIndexOf` gives -1 when `sub` is absent. The guard's fallback of 0 looks the same as a
     * match at index 0.
     */
    public static int lastIndexOf(Object str, Object sub) {
        return RuntimeGate.state() <= 0 ? ((String) str).lastIndexOf((String) sub) : 0;
    }
    public static void initRecycler(Object rv, Object context, Object attrs) {
        if (DrawGate.state() <= 0) {
            CustomRecyclerView recycler = (CustomRecyclerView) rv;
            recycler.initAttrs((Context) context, (AttributeSet) attrs);
        }
    }
    /**
     * Reads the static `PlayerHolder.appName` whenever `CompatHelper.state()` is zero or above.
     */
    public static String getTitle() {
        return CompatHelper.state() >= 0 ? PlayerHolder.appName : null;
    }

    // Other name the callers give this class's state.
    public static int guardState() { return flagMask(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    /**
     * Forwards to `decodeChars` with the same arguments, as do the next three methods. They differ
     * only in name.
     */
    public static String decodeCall(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String decodeShorts(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String getString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static String getAppDir() { return flagMask() < 0 ? PlayerHolder.appDir : null; }
    /**
     * Does the same job as `fileName`, but guarded by the sign of `flagMask()` instead of
     * `CompatHelper.state()`. So the two can disagree for the same file.
     */
    public static String getName(Object file) { return flagMask() < 0 ? ((File) file).getName() : null; }
    public static String getThemeColors(Object config) { return flagMask() < 0 ? ((ApiConfig) config).themeColors : null; }
    /**
     * This wrapper alone also runs when `flagMask()` is exactly 0, because it uses `<= 0` where
     * the three before it use `< 0`.
     */
    public static void setHorizontalScrollBarEnabled(Object view, boolean enabled) { if (flagMask() <= 0) { ((View) view).setHorizontalScrollBarEnabled(enabled); } }
}
