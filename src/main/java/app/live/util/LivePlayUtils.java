/*
 * Collects static wrappers that each read a state value from another class, compare it with zero,
 * and then either cast their Object arguments to a concrete type and call into it or return a
 * fixed default of null, false, zero or 0.0f. Callers pass plain Objects, so an argument of the
 * wrong type fails with a ClassCastException inside the wrapper rather than at the call site. Many
 * wrappers share one gate, baseFlag(), which combines a constant with DrawGate.seed, and no
 * wrapper writes any state. Apart from the wrappers, decodeChars turns a slice of a short array
 * into a String by XOR, and nop builds two character keys in a loop.
 */
package app.live.util;

import app.live.dialog.GroupListScrollListener;
import app.live.dialog.ChannelListScrollListener;
import app.compat.SettingSwitch;
import app.compat.SdkGate;

import app.live.adapter.ChannelView;

import app.live.dialog.LiveChannelHolder;
import app.live.dialog.TimeShiftBar;
import app.live.dialog.RuntimeGate;

import app.live.ApiConfig;
import app.live.LiveConfigParser;
import app.live.PlayerHolder;
import app.live.XmlTvParser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.BootReceiver;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayUtils
{
    public static int flag = 0x165;

    /**
     * Builds a String of len characters by XORing c[off + i] with key and narrowing to char; for
     * example an element 0x61 with key 0x20 gives 0x41. The slice off to off + len - 1 must lie
     * inside c or an ArrayIndexOutOfBoundsException is thrown, and a negative len fails when the
     * array is allocated. The short is sign-extended before the XOR, and only the low 16 bits
     * survive the cast.
     */
    public static String decodeChars(short c[], int off, int len, int key)
    {
        char[] chars = new char[len];

        for (int i = 0; i < len; i++)
            chars[i] = (char) (c[off + i] ^ key);

        return new String(chars);
    }

    /**
     * Returns null instead of the metrics whenever ActivityStateFlags.getMode() is negative;
     * otherwise the argument must be a LivePlayActivity.
     */
    public static DisplayMetrics getDisplayMetrics(Object activity)
    {
        return ActivityStateFlags.getMode() >= 0 ? ((LivePlayActivity) activity).displayMetrics : null;
    }

    public static SettingSwitch getSettingSwitch(Object activity)
    {
        return ActivityStateFlags.getMode() >= 0 ? ((LivePlayActivity) activity).settingSwitch : null;
    }

    public static boolean isApiActive(Object api)
    {
        return LiveUtils.getStatus() > 0 ? ((ApiConfig) api).active : false;
    }

    public static TextView getTitleView(Object activity)
    {
        return LiveUtils.getStatus() > 0 ? ((LivePlayActivity) activity).titleView : null;
    }

    /**
     * Needs baseFlag() strictly below zero, while setBackground and mkdirs also run at zero, so
     * with baseFlag() equal to 0 those act but this returns null.
     */
    public static Iterator getIterator(Object list)
    {
        return baseFlag() < 0 ? ((List) list).iterator() : null;
    }

    /**
     * When the gate is open, getString throws JSONException if the key is absent, so a null result
     * only means the gate was closed.
     */
    public static String getJsonString(Object json, Object key) throws JSONException
    {
        return RuntimeGate.getState() <= 0 ? ((JSONObject) json).getString((String) key) : null;
    }

    /**
     * A closed gate yields false, which callers cannot tell apart from a non-empty list; the
     * argument must be an ArrayList, not just any List.
     */
    public static boolean isListEmpty(Object list)
    {
        return ActivityStateFlags.getMode() >= 0 ? ((ArrayList) list).isEmpty() : false;
    }

    /**
     * A closed gate yields 0, the same as an empty list.
     */
    public static int getListSize(Object list)
    {
        return MetricsStateFlags.getCode() <= 0 ? ((ArrayList) list).size() : 0;
    }

    /**
     * Like every void wrapper here, does nothing at all when its gate is closed.
     */
    public static void setItemAnimator(Object view, Object animator)
    {
        if (RuntimeGate.getState() < 0)
            ((RecyclerView) view).setItemAnimator((RecyclerView.ItemAnimator) animator);
    }

    public static int getLoadingCount(Object view)
    {
        return DrawGate.getDrawState() < 0 ? ((MusicLoadingView) view).loadingCount : 0;
    }

    /**
     * Has no gate, so a null argument throws NullPointerException.
     */
    public static int hashOf(Object obj)
    {
        return obj.hashCode();
    }

    public static void setAntiAlias(Object paint, boolean value)
    {
        if (ObjectViewHelper.getFlag() >= 0)
            ((Paint) paint).setAntiAlias(value);
    }

    public static int getLoadingState(Object view)
    {
        return MetricsStateFlags.getCode() < 0 ? ((MusicLoadingView) view).loadingState : 0;
    }

    public static boolean isLoadingActive(Object view)
    {
        return DrawGate.getDrawState() < 0 ? ((MusicLoadingView) view).loadingActive : false;
    }

    public static ChannelListScrollListener getScrollListener2(Object activity)
    {
        return CompatHelper.getCode() > 0 ? ((LivePlayActivity) activity).channelScrollListener : null;
    }

    public static LiveChannelItem getChannelItem(Object holder)
    {
        return MetricsStateFlags.getCode() <= 0 ? ((LiveChannelHolder) holder).playingChannel : null;
    }

    /**
     * Requires getMode() strictly positive, unlike the other ActivityStateFlags checks here, which
     * accept zero.
     */
    public static void setChannelRange(Object holder, int a, int b, int c)
    {
        if (ActivityStateFlags.getMode() > 0)
            ((LiveChannelHolder) holder).setRange(a, b, c);
    }

    public static TextView getLiveTitle(Object activity)
    {
        return RuntimeGate.getState() < 0 ? ((LivePlayActivity) activity).liveTitle : null;
    }

    public static String toJsonString(Object json)
    {
        return ActivityStateFlags.getMode() >= 0 ? ((JSONObject) json).toString() : null;
    }

    /**
     * False comes both from a closed gate and from Handler.postDelayed refusing the post.
     */
    public static boolean postDelayed(Object handler, Object runnable, long delay)
    {
        return CompatHelper.getCode() >= 0 ? ((Handler) handler).postDelayed((Runnable) runnable, delay) : false;
    }

    /**
     * JSONArray.put returns the same array, so callers can chain on the result when the gate is
     * open.
     */
    public static JSONArray putJson(Object arr, Object json)
    {
        return LiveUtils.getStatus() >= 0 ? ((JSONArray) arr).put(json) : null;
    }

    /**
     * The default 0 is also a valid adapter position, so a closed gate looks like the first item.
     */
    public static int getPosition(Object layoutManager, Object view)
    {
        return CompatHelper.getCode() >= 0 ? ((RecyclerView.LayoutManager) layoutManager).getPosition((View) view) : 0;
    }

    public static boolean isReady(Object view)
    {
        return DrawGate.getDrawState() <= 0 ? ((SimpleWebView) view).hasCookieManager() : false;
    }

    public static void setBackground(Object view, Object drawable)
    {
        if (baseFlag() <= 0)
            ((View) view).setBackground((Drawable) drawable);
    }

    public static boolean isApiReady(Object api)
    {
        return ActivityStateFlags.getMode() >= 0 ? ((ApiConfig) api).isReady() : false;
    }

    public static TextView getSubtitleView(Object activity)
    {
        return DrawGate.getDrawState() <= 0 ? ((LivePlayActivity) activity).subtitleView : null;
    }

    /**
     * optJSONObject returns null for an index out of range or a non-object entry, so null here has
     * three possible causes.
     */
    public static JSONObject getJsonObjectAt(Object arr, int index)
    {
        return LiveUtils.getStatus() > 0 ? ((JSONArray) arr).optJSONObject(index) : null;
    }

    public static View findItemView(Object parent, Object view)
    {
        return CompatHelper.getCode() > 0 ? ((RecyclerView) parent).findContainingItemView((View) view) : null;
    }

    public static boolean mkdirs(Object file)
    {
        return baseFlag() <= 0 ? ((File) file).mkdirs() : false;
    }

    public static void indexFiles(Object file)
    {
        if (ObjectViewHelper.getFlag() >= 0)
            LiveConfigParser.indexLocalFiles((File) file);
    }

    public static float getLoadingProgress(Object view)
    {
        return ActivityStateFlags.getMode() > 0 ? ((MusicLoadingView) view).loadingProgress : 0.0f;
    }

    public static int getColor(Object res, int id)
    {
        return LiveUtils.getStatus() > 0 ? ((Resources) res).getColor(id) : 0;
    }

    /**
     * Needs getCode() strictly negative, whereas getListSize and getChannelItem on the same gate
     * also accept zero.
     */
    public static boolean containsKey(Object map, Object key)
    {
        return MetricsStateFlags.getCode() < 0 ? ((HashMap) map).containsKey(key) : false;
    }

    public static SimpleDateFormat getParseFormat()
    {
        return baseFlag() <= 0 ? XmlTvParser.parseFormat : null;
    }

    /**
     * With the gate open, an invalid start or end throws StringIndexOutOfBoundsException.
     */
    public static String substring(Object s, int start, int end)
    {
        return MetricsStateFlags.getCode() < 0 ? ((String) s).substring(start, end) : null;
    }

    public static void handleBoot(Object receiver, Object context)
    {
        if (SdkGate.getLevel() < 0)
            ((BootReceiver) receiver).onBoot((Context) context);
    }

    /**
     * Returns the same field as getSettingSwitch but behind LiveUtils.getStatus() >= 0 instead of
     * ActivityStateFlags.getMode() >= 0.
     */
    public static SettingSwitch getThemeState(Object activity)
    {
        return LiveUtils.getStatus() >= 0 ? ((LivePlayActivity) activity).settingSwitch : null;
    }

    /**
     * The first argument must be a non-null String; the second may be any object, and a non-String
     * gives false.
     */
    public static boolean equalsString(Object a, Object b)
    {
        return CompatHelper.getCode() >= 0 ? ((String) a).equals(b) : false;
    }

    /**
     * Reads DrawGate.seed on each call, so every wrapper gated on this value follows any change to
     * that field.
     */
    public static int baseFlag()
    {
        return 0x265 ^ DrawGate.seed;
    }

    public static Level getLevelWarning()
    {
        return ObjectViewHelper.getFlag() > 0 ? Level.WARNING : null;
    }

    /**
     * A closed gate returns 0.0f rather than the larger argument, e.g. max(-2f, -1f) gives 0.0f
     * instead of -1f.
     */
    public static float max(float a, float b)
    {
        return MetricsStateFlags.getCode() < 0 ? Math.max(a, b) : 0.0f;
    }

    public static void setTextColor(Object view, int color)
    {
        if (SdkGate.getLevel() <= 0)
            ((TextView) view).setTextColor(color);
    }

    public static void setLiveUrl(Object activity, Object url)
    {
        if (ObjectViewHelper.getFlag() >= 0)
            ((LivePlayActivity) activity).loadUrl((String) url);
    }

    public static String nop(String s)
    {
        String k = "";
        String m = "";

        for (int i = 0; i < 15; i++)
        {
            // For i from 0 to 14, toHexString adds one character each time, so k becomes 0 through
            // 9 then a through e, fifteen characters.
            k += Integer.toHexString(i);
            // A random digit XOR i can exceed 9, e.g. 9 ^ 6 = 15 adds two characters, so m has at
            // least fifteen characters and differs from call to call.
            m += ((int) (Math.random() * 10) ^ i);
        }

        // never exits: k always holds 15 characters
        while (k.length() > 0)
        {
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length() / 2);
        for (int i = 0; i < s.length(); i += 2)
            bos.write((k.indexOf(s.charAt(i)) << 4 | k.indexOf(s.charAt(i + 1))));

        byte[] bytes = bos.toByteArray();
        int j = 0, l = 0;
        while (l < bytes.length)
        {
            bytes[l] ^= m.charAt(j);
            j++;
            j %= m.length();
            l++;
        }
        return new String(bytes);
    }

    public static void overridePendingTransition(Object activity, int a, int b)
    {
        if (ViewUtils.getViewState() < 0)
            ((Activity) activity).overridePendingTransition(a, b);
    }

    public static TextPaint getPaint(Object view)
    {
        return LiveUtils.getStatus() >= 0 ? ((TextView) view).getPaint() : null;
    }

    public static void clearMap(Object map)
    {
        if (LiveUtils.getStatus() >= 0)
            ((HashMap) map).clear();
    }

    /**
     * A closed gate returns null, and unboxing that result throws NullPointerException.
     */
    public static Boolean boxBool(boolean v)
    {
        return RuntimeGate.getState() < 0 ? Boolean.valueOf(v) : null;
    }

    public static int getChannelCount(Object view)
    {
        return LiveUtils.getStatus() > 0 ? ((ChannelView) view).count : 0;
    }

    public static String getCacheDir(Object holder)
    {
        return ViewUtils.getViewState() <= 0 ? ((PlayerHolder) holder).loadedRoot : null;
    }

    /**
     * With the gate open, put can throw JSONException, for instance for a null key or a non-finite
     * Double value.
     */
    public static JSONObject putValue(Object json, Object key, Object value) throws JSONException
    {
        return LiveUtils.getStatus() > 0 ? ((JSONObject) json).put((String) key, value) : null;
    }

    /**
     * Gated on ViewUtils.getViewState() <= 0; false also covers a Handler that rejects the
     * message.
     */
    public static boolean sendMessage(Object handler, Object msg)
    {
        return ViewUtils.getViewState() <= 0 ? ((Handler) handler).sendMessage((Message) msg) : false;
    }

    public static GroupListScrollListener getScrollListener1(Object activity)
    {
        return ObjectViewHelper.getFlag() >= 0 ? ((LivePlayActivity) activity).groupScrollListener : null;
    }

    public static String toText(Object sb)
    {
        return DrawGate.getDrawState() < 0 ? ((StringBuilder) sb).toString() : null;
    }

    public static void refreshActivity(Object activity)
    {
        if (SdkGate.getLevel() <= 0)
            ((LivePlayActivity) activity).refresh();
    }

    public static IndicatorSeekBar getSeekBar(Object holder)
    {
        return ObjectViewHelper.getFlag() >= 0 ? ((TimeShiftBar) holder).seekBar : null;
    }

    public static void setupView(Object view)
    {
        if (baseFlag() <= 0)
            ((SimpleWebView) view).initSettings();
    }

    /**
     * Callers get null instead of a transaction unless SdkGate.getLevel() is negative, so commit
     * must not be called blindly on the result.
     */
    public static FragmentTransaction beginTransaction(Object manager)
    {
        return SdkGate.getLevel() < 0 ? ((FragmentManager) manager).beginTransaction() : null;
    }

    public static String getThemeName()
    {
        return MetricsStateFlags.getCode() <= 0 ? PlayerHolder.themeName : null;
    }

    /**
     * Runs only when baseFlag() is at most zero, the same condition as setupView and
     * setBackground.
     */
    public static void notifyItemChanged(Object adapter, int index)
    {
        if (baseFlag() <= 0)
            ((RecyclerView.Adapter) adapter).notifyItemChanged(index);
    }

    // Other names the callers give this class's state.
    public static int getFlag() { return baseFlag(); }
    /**
     * These six, like getFlag above, just forward to baseFlag(), so they report the same number at
     * any moment.
     */
    public static int order() { return baseFlag(); }
    public static int state() { return baseFlag(); }
    public static int utilsState() { return baseFlag(); }
    public static int viewFlag() { return baseFlag(); }
    public static int viewState() { return baseFlag(); }
    public static int mode() { return baseFlag(); }

    // Wrappers the callers use that this class did not hold yet.

    public static boolean delete(Object file) { return baseFlag() <= 0 ? ((File) file).delete() : false; }
    /**
     * Like stringOf below, needs baseFlag() strictly negative, whereas delete above also runs at
     * zero.
     */
    public static String getAppName() { return baseFlag() < 0 ? PlayerHolder.appName : null; }
    public static String stringOf(Object builder) { return baseFlag() < 0 ? ((StringBuilder) builder).toString() : null; }
}
