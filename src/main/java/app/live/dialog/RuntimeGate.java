/*
 * Static helpers that read a field, call a method on an argument cast from Object, or return a
 * static value, but most do so only when a state function from another class passes a sign test;
 * otherwise they return null, 0 or false, or do nothing. Many helpers use gateCode, which is
 * derived from DrawGate.seed, so they all change behaviour together when that seed changes.
 * Because the casts happen only inside a passing branch, an argument of the wrong type throws
 * ClassCastException only when the gate is open. Separately, xorShortsToString turns short arrays
 * into strings, and the alias groups near the end forward to gateCode or to that decoder.
 */
package app.live.dialog;

import app.compat.ReplayChannelTask;
import app.compat.SdkGate;

import app.live.ApiConfig;
import app.live.ConfigMapHolder;
import app.live.EpgParser;
import app.live.PlayerHolder;

import app.live.util.DrawGate;
import app.live.util.LivePlayUtils;
import app.live.util.ActivityHost;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import dialog.LiveSettingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static accessors that only act when the given state check passes,
 * otherwise returning a default value.
 */
public class RuntimeGate {
    public static int bufferSize=512;

    /**
     * Each output char is the low 16 bits of values[offset + index] XOR key; for example, value 5
     * with key 3 gives char code 6. A length of 0 gives an empty string, a negative length throws
     * NegativeArraySizeException, and offset + length past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String xorShortsToString(short[] values, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (values[offset + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Given the sign rule on gateCode, this passes only while DrawGate.seed is negative, so
     * callers must handle a null result.
     */
    public static String toFileString(Object obj) {
        return (gateCode() < 0) ? ((File) obj).toString() : null;
    }

    /**
     * When drawState() is above zero the index is not applied, and the caller gets no signal of
     * that.
     */
    public static void applyActivityIndex(Object obj, int index) {
        if (DrawGate.drawState() <= 0) {
            ((ActivityHost) obj).setIndex(index);
        }
    }

    /**
     * False comes back both when the gate is closed and when addAll leaves the list unchanged, so
     * callers cannot tell these cases apart.
     */
    public static boolean addAllIfAllowed(Object list, Object collection) {
        return (DrawGate.drawState() <= 0) ? ((ArrayList) list).addAll((Collection) collection) : false;
    }

    /**
     * ConcurrentHashMap extends AbstractMap, so the double cast succeeds for a ConcurrentHashMap
     * and exposes its live key view as a plain Set.
     */
    public static Set keySetOf(Object map) {
        return (ActivityStateFlags.activityState() > 0) ? ((AbstractMap) (ConcurrentHashMap) map).keySet() : null;
    }

    /**
     * Result is negative exactly when DrawGate.seed is negative, because 785 only sets low bits and
     * cannot flip the sign bit. It is zero only when DrawGate.seed equals 785, so "gateCode() <= 0"
     * passes for negative keys or 785, and "< 0" passes only for negative keys.
     */
    public static int gateCode() {
        return 785 ^ DrawGate.seed;
    }

    public static String[] split(Object str, Object regex) {
        // String.split drops trailing empty strings, and a null result means the gate was closed
        // rather than that there was no match.
        return (DrawGate.drawState() <= 0) ? ((String) str).split((String) regex) : null;
    }

    public static int loadingTop(Object view) {
        return (ObjectViewHelper.objectState() > 0) ? ((MusicLoadingView) view).topPadding : 0;
    }

    public static String playerKey() {
        // The test is strict, so sdkState() of exactly zero returns null here, while
        // killProcessIfAllowed and offLevel accept zero.
        return (SdkGate.sdkState() < 0) ? PlayerHolder.playerKey : null;
    }

    public static boolean isStyleThemeEnabled(Object config) {
        return (LiveUtils.liveState() > 0) ? ((ApiConfig) config).styleThemeEnabled : false;
    }

    public static boolean hasNext(Object iter) {
        return (ObjectViewHelper.objectState() > 0) ? ((Iterator<?>) iter).hasNext() : false;
    }

    public static ReplayChannelTask playSlotOf(Object activity) {
        return (LivePlayUtils.viewState() <= 0) ? ((LivePlayActivity) activity).replayTask : null;
    }

    public static int focusedPositionOf(Object view) {
        return (CompatHelper.compatState() > 0) ? ((CustomRecyclerView) view).focusedPosition : 0;
    }

    public static String decodeObfuscated(String input) {
        String alphabet = "";
        String key = "";
        // Builds the alphabet from the hex digits for 0 through 14, and a key of 15 numbers, each
        // the index XOR a random digit from 0 to 9; for example, index 3 with digit 5 appends "6".
        for (int index = 0; index < 15; index++) {
            alphabet = alphabet + Integer.toHexString(index);
            key = key + (index ^ (int) (Math.random() * 10));
        }
        // alphabet is never empty here, so this loop does not exit
        while (alphabet.length() > 0) {
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(input.length() / 2);
        for (int index = 0; index < input.length(); index += 2) {
            // Each pair of input chars becomes one byte: the first char's alphabet position is the
            // high nibble and the second's is the low nibble, so "1" then "2" gives (1 << 4) | 2 =
            // 18. An odd-length input throws at charAt(index + 1).
            bytes.write((alphabet.indexOf(input.charAt(index)) << 4) | alphabet.indexOf(input.charAt(index + 1)));
        }
        byte[] buffer = bytes.toByteArray();
        for (int index = 0, len = buffer.length, keyLen = key.length(); index < len; index++) {
            // Key chars are reused cyclically through index % keyLen, so a key of 15 chars repeats
            // every 15 bytes.
            buffer[index] = (byte) (buffer[index] ^ key.charAt(index % keyLen));
        }
        return new String(buffer);
    }

    public static LiveChannelHolder liveChannelHolder() {
        return (ViewUtils.viewUtilState() < 0) ? LivePlayActivity.channelHolder : null;
    }

    public static void clearSet(Object set) {
        if (ObjectViewHelper.objectState() > 0) {
            ((HashSet<?>) set).clear();
        }
    }

    public static void killProcessIfAllowed(int pid) {
        // Kills the given process id only when sdkState() is zero or below; otherwise the call
        // does nothing.
        if (SdkGate.sdkState() <= 0) {
            android.os.Process.killProcess(pid);
        }
    }

    public static Pattern getColorPattern() {
        // The <= 0 test passes for a negative seed and also when DrawGate.seed equals 785, which
        // is wider than the < 0 test used by toFileString.
        return (gateCode() <= 0) ? LoginActivity.COLOR_PATTERN : null;
    }

    public static int readBarWidth(Object view) {
        return (gateCode() <= 0) ? ((MusicLoadingView) view).barWidth : 0;
    }

    public static LiveSettingDialog settingDialog() {
        return (ObjectViewHelper.objectState() > 0) ? LivePlayActivity.settingDialog : null;
    }

    public static void setIndeterminate(Object view, boolean flag) {
        if (gateCode() <= 0) {
            ((ProgressBar) view).setIndeterminate(flag);
        }
    }

    public static int readTimeShiftIndex(Object config) {
        // The zero returned on a closed gate is indistinguishable from a stored index of zero.
        return (gateCode() < 0) ? ((ApiConfig) config).storedTimeShiftIndex() : 0;
    }

    public static boolean startsWithValue(Object str, Object prefix) {
        return (LivePlayUtils.viewState() <= 0) ? ((String) str).startsWith((String) prefix) : false;
    }

    public static void prepare() {
        // Player refresh runs only when drawState() is strictly negative, unlike most drawState
        // checks here, which accept zero.
        if (DrawGate.drawState() < 0) {
            PlayerHolder.refreshPlayer();
        }
    }

    public static void setColorIfAllowed(Object paint, int color) {
        // The >= 0 test means activityState() of zero still sets the colour, unlike keySetOf and
        // requestLayoutIfSet, which need it above zero.
        if (ActivityStateFlags.activityState() >= 0) {
            ((Paint) paint).setColor(color);
        }
    }

    public static String toFilePath(Object file) {
        return (MetricsStateFlags.metricsState() < 0) ? ((File) file).getPath() : null;
    }

    public static void releaseHolder(Object holder) {
        // Despite the name, this casts the holder to TimeShiftBar and calls hide.
        if (CompatHelper.compatState() >= 0) {
            ((TimeShiftBar) holder).hide();
        }
    }

    public static void setTextSizeFloat(Object view, int unit, float size) {
        if (LiveUtils.liveState() >= 0) {
            ((TextView) view).setTextSize(unit, size);
        }
    }

    public static Level offLevel() {
        return (SdkGate.sdkState() <= 0) ? Level.OFF : null;
    }

    public static int readBarGap(Object view) {
        return (MetricsStateFlags.metricsState() < 0) ? ((MusicLoadingView) view).barGap : 0;
    }

    public static boolean isApiEnabled(Object config) {
        return (gateCode() < 0) ? ((ApiConfig) config).enabled : false;
    }

    public static Drawable getIndeterminateDrawable(Object view) {
        return (LiveUtils.liveState() >= 0) ? ((ProgressBar) view).getIndeterminateDrawable() : null;
    }

    public static Object requireNonNullIfAllowed(Object object) {
        // With an open gate a null argument throws NullPointerException and any other argument is
        // returned unchanged; with a closed gate null is returned whatever was passed.
        return (ViewUtils.viewUtilState() < 0) ? Objects.requireNonNull(object) : null;
    }

    public static App appInstance() {
        return (DrawGate.drawState() <= 0) ? App.instance : null;
    }

    public static int visibilityOf(Object child) {
        // A closed gate yields 0, which equals View.VISIBLE, so callers cannot read visibility
        // from a closed gate.
        return (gateCode() < 0) ? ((View) child).getVisibility() : 0;
    }

    public static int backStackCount(Object manager) {
        return (LiveUtils.liveState() >= 0) ? ((FragmentManager) manager).getBackStackEntryCount() : 0;
    }

    public static String playerUrlPattern() {
        return (MetricsStateFlags.metricsState() <= 0) ? PlayerHolder.urlPattern : null;
    }

    public static void setLayout(Object view, Object layoutManager) {
        if (LivePlayUtils.viewState() <= 0) {
            ((RecyclerView) view).setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        }
    }

    public static void drawBarOf(Object view, Object canvas, int index) {
        if (DrawGate.drawState() < 0) {
            ((MusicLoadingView) view).drawBar((Canvas) canvas, index);
        }
    }

    public static boolean hasKey(Object json, Object key) {
        return (LiveUtils.liveState() > 0) ? ((JSONObject) json).has((String) key) : false;
    }

    public static void setUp() {
        if (ActivityStateFlags.activityState() >= 0) {
            PlayerHolder.showPlayerSettings();
        }
    }

    public static HashMap defaultMap() {
        return (SdkGate.sdkState() <= 0) ? ConfigMapHolder.defaultMap : null;
    }

    public static String apiKey() {
        return (ViewUtils.viewUtilState() < 0) ? PlayerHolder.apiKey : null;
    }

    public static int hashOf(Object object) {
        // No gate is applied here, and a null argument throws NullPointerException.
        return object.hashCode();
    }

    public static void padEpg(Object list, Object date) {
        // The list is padded in place by EpgParser using the given date; nothing is returned, so
        // callers see no sign of a closed gate.
        if (gateCode() <= 0) {
            EpgParser.padEpgList((ArrayList) list, (Date) date);
        }
    }

    public static void channelHolderRefresh(Object holder) {
        // Calls hideNow on the holder, and only while DrawGate.seed is negative.
        if (gateCode() < 0) {
            ((LiveChannelHolder) holder).hideNow();
        }
    }

    public static void requestLayoutIfSet(Object view) {
        if (ActivityStateFlags.activityState() > 0) {
            ((View) view).requestLayout();
        }
    }

    public static RectF configRect(Object view) {
        return (LivePlayUtils.viewState() < 0) ? ((MusicLoadingView) view).barRect : null;
    }

    public static void reload(Object holder) {
        if (LiveUtils.liveState() >= 0) {
            ((PlayerHolder) holder).reload();
        }
    }

    public static int topOf(Object child) {
        return (gateCode() <= 0) ? ((View) child).getTop() : 0;
    }

    public static void setColorFilter(Object drawable, int color, Object mode) {
        if (CompatHelper.compatState() >= 0) {
            ((Drawable) drawable).setColorFilter(color, (PorterDuff.Mode) mode);
        }
    }

    public static int getWhat(Object msg) {
        // A closed gate returns 0, which may also be a real message code, so handlers switching on
        // the result cannot tell the cases apart.
        return (gateCode() <= 0) ? ((Message) msg).what : 0;
    }

    public static TimeUnit timeUnit() {
        return (MetricsStateFlags.metricsState() <= 0) ? TimeUnit.MILLISECONDS : null;
    }

    public static BaseActivity activityOf(Object dialog) {
        return (gateCode() <= 0) ? ((LiveSettingDialog) dialog).activity : null;
    }

    public static DelayedActionTask delayedTask(Object holder) {
        // Returns the holder's hidePopupTask field itself, so the caller works on the same task
        // object the holder keeps.
        return (ActivityStateFlags.activityState() >= 0) ? ((LiveChannelHolder) holder).hidePopupTask : null;
    }

    // Other names the callers give this class's state.
    public static int accessState() { return gateCode(); }
    /**
     * Like accessState, each alias recomputes 785 XOR DrawGate.seed on every call, so a change to
     * the seed is seen at once and they share gateCode's sign rules.
     */
    public static int getFlag() { return gateCode(); }
    public static int getState() { return gateCode(); }
    public static int index() { return gateCode(); }
    public static int runtimeFlag() { return gateCode(); }
    public static int runtimeState() { return gateCode(); }
    public static int state() { return gateCode(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    /**
     * These aliases forward their arguments unchanged, so they follow xorShortsToString's rules on
     * bounds, length and key.
     */
    public static String decodeDraw(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    public static String decodeRuntime(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    public static String decodeString(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    public static String decodeText(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    public static String getString(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return xorShortsToString(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static String getAbsolutePath(Object file) { return gateCode() < 0 ? ((File) file).getAbsolutePath() : null; }
    /**
     * This uses <= 0 while getRootPath and getAbsolutePath use < 0, so when DrawGate.seed equals
     * 785 the channel and temp directories are returned but the root path is null.
     */
    public static String getChannelDir() { return gateCode() <= 0 ? PlayerHolder.channelDir : null; }
    public static String getRootPath() { return gateCode() < 0 ? PlayerHolder.rootPath : null; }
    public static String getTempDir() { return gateCode() <= 0 ? PlayerHolder.tempDir : null; }
    /**
     * Returns false both when the gate is closed and when loadingHidden is false.
     */
    public static boolean isLoadingHidden(Object config) { return gateCode() < 0 ? ((ApiConfig) config).loadingHidden : false; }
}
