/*
 * Static wrappers that each read an integer from some other class's state method, compare it with
 * zero, and then either run one call or field read on the argument cast to a fixed type, or return
 * a default of null, 0 or false without touching that argument. Several wrappers share
 * flagValue(), which combines a constant with CallBridge.bridgeFlag, so changing that field
 * changes which branch every one of them takes. Two decoders turn number arrays or hex text into
 * strings, and the trailing aliases all route to flagValue() or decodeChars().
 */
package app.live.util;

import app.compat.CallBridge;

import app.live.adapter.SourceListAdapter;
import app.live.adapter.StringFormatter;

import app.live.dialog.ContainerHolder;
import app.live.dialog.SourceListPopup;
import app.live.dialog.RuntimeGate;

import app.live.ApiConfig;
import app.live.JsSocketBridge;
import app.live.LiveUrlResolver;
import app.live.PlayerHolder;
import app.live.ThemeDrawables;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

public class DrawGate {

    public static int seed = -192;

    // XORs each value in the given range with the key and returns the chars as a string.
    public static String decodeChars(short[] data, int offset, int length, int xorKey) {

        // The result holds exactly length chars; a negative length throws
        // NegativeArraySizeException, and offset + length past the array end throws
        // ArrayIndexOutOfBoundsException from the loop below.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {

            // Each short is XORed with the key and narrowed to a 16-bit char; for example data
            // {0x41, 0x42}, offset 0, length 2, key 1 gives 0x40 and 0x43, so "@C".
            result[i] = (char) (data[offset + i] ^ xorKey);
        }
        return new String(result);
    }

    public static String documentsDir()
    {
        // Takes the documents directory name only when flagValue() is strictly negative; zero or
        // positive gives null, so callers must handle a null name.
        return flagValue() < 0 ? Environment.DIRECTORY_DOCUMENTS : null;
    }

    public static GradientDrawable liveBgBottomDrawable()
    {
        return LivePlayUtils.viewState() < 0 ? ThemeDrawables.liveBgBottomDrawable : null;
    }

    public static int scaledHeight(Object target, float p0)
    {
        // A non-positive ViewUtils state converts p0 through the view's toPixels; otherwise 0 is
        // returned and target is never cast, so a wrong type only fails on the taken branch.
        return ViewUtils.viewUtilState() <= 0 ? ((MusicLoadingView) target).toPixels(p0) : 0;
    }

    public static void requestStorage() {
        if (ObjectViewHelper.objectState() > 0) {
            PlayerHolder.requestStoragePermission();
        }
    }

    public static boolean addToList(Object target, Object p0)
    {
        // Returns the list's own add result, which is true for an ArrayList, only when the runtime
        // state is negative; otherwise nothing is added and false comes back.
        return RuntimeGate.runtimeState() < 0 ? ((ArrayList) target).add(p0) : false;
    }

    public static int hashOf(Object target)
    {
        // Unlike its neighbours this has no state check, so a null target always throws
        // NullPointerException.
        return target.hashCode();
    }

    public static ProgressBar getLoadingProgress(Object target)
    {
        return MetricsStateFlags.metricsState() < 0 ? ((LoginActivity) target).loadingProgress : null;
    }

    public static void startActivity(Object target, Object p0)
    {
        // The launch is skipped silently when the runtime state is zero or positive; the caller
        // gets no signal either way.
        if( RuntimeGate.runtimeState() < 0) ((Context) target).startActivity((Intent) p0);
    }

    public static VideoView getVideoView(Object target)
    {
        return LivePlayUtils.viewState() <= 0 ? ((LivePlayActivity) target).videoView : null;
    }

    public static void dismissPopup(Object target) {
        if (MetricsStateFlags.metricsState() < 0) {
            ((PopupWindow) target).dismiss();
        }
    }

    public static int getY(Object target)
    {
        return RuntimeGate.runtimeState() <= 0 ? ((Point) target).y : 0;
    }

    public static ThemeDrawables getManager() {
        return ActivityStateFlags.activityState() >= 0 ? ThemeDrawables.getInstance() : null;
    }

    public static boolean isFlagged(Object target)
    {
        return LivePlayUtils.viewState() <= 0 ? ((ApiConfig) target).enabled : false;
    }

    public static int colorFrom(Object target, int p0, int p1)
    {
        return RuntimeGate.runtimeState() <= 0 ? ((TypedArray) target).getColor(p0, p1) : 0;
    }

    public static String buildQuery(Object target, Object p0, int p1)
    {
        // Delegates to StringFormatter.appendQuery with the builder, the string and the int; the
        // result is whatever that method returns, or null when the ViewUtils state is
        // non-negative.
        return ViewUtils.viewUtilState() < 0 ? StringFormatter.appendQuery((StringBuilder) target, (String) p0, p1) : null;
    }

    public static ArrayList channelsOf(Object target)
    {
        return ActivityStateFlags.activityState() >= 0 ? ((MusicLoadingView) target).targetHeights : null;
    }

    public static void setFocusableTouch(Object target, boolean p0) {
        if (flagValue() < 0) {
            ((View) target).setFocusableInTouchMode(p0);
        }
    }

    public static String absolutePath(Object target)
    {
        return LiveUtils.liveState() > 0 ? ((File) target).getAbsolutePath() : null;
    }

    public static void setLivePlaying(Object target, boolean p0)
    {
        if(MetricsStateFlags.metricsState() <= 0) ((LivePlayActivity) target).setLivePlaying(p0);
    }

    public static void setDrawingCache(Object target, boolean p0) {
        if (ObjectViewHelper.objectState() > 0) {
            ((View) target).setDrawingCacheEnabled(p0);
        }
    }

    public static int defaultIndex() {
        return flagValue() <= 0 ? ContainerHolder.defaultIndex : 0;
    }

    public static String format(Object target, Object p0)
    {
        // p0 must already be an Object[] holding the format arguments; passing a single non-array
        // value throws ClassCastException instead of being wrapped.
        return RuntimeGate.runtimeState() <= 0 ? String.format((String) target, (Object[]) p0) : null;
    }

    public static String trimString(Object target)
    {
        return ViewUtils.viewUtilState() <= 0 ? ((String) target).trim() : null;
    }

    public static String packageName(Object target)
    {
        return LivePlayUtils.viewState() < 0 ? ((Context) target).getPackageName() : null;
    }

    public static String defaultKey() {
        return MetricsStateFlags.metricsState() <= 0 ? LiveUrlResolver.cacheDir : null;
    }

    public static int lengthOf(Object target)
    {
        return ViewUtils.viewUtilState() <= 0 ? ((CharSequence) target).length() : 0;
    }

    public static String apiUrl(Object target)
    {
        return LiveUtils.liveState() >= 0 ? ((ApiConfig) target).updateUrl : null;
    }

    public static void hideDivider() {
        if (CallBridge.bridgeState() <= 0) {
            PlayerHolder.rightDivider();
        }
    }

    public static void setTargetPosition(Object target, int p0) {
        if (MetricsStateFlags.metricsState() < 0) {
            ((RecyclerView.SmoothScroller) target).setTargetPosition(p0);
        }
    }

    public static Locale getDefaultLocale() {
        // Returns the fixed Chinese locale, not the device default, whenever the live state is
        // non-negative.
        return LiveUtils.liveState() >= 0 ? Locale.CHINESE : null;
    }

    // Hex-decodes the input and XORs it with a key of random digits.
    public static String decodeString(String input) {
        // Appending Integer.toHexString(i) for i from 0 to 14 makes this table the lowercase hex
        // digits 0 through e, so a digit's index is its value.
        String HEX_TABLE = "";
        String keyStream = "";
        int i = 0;
        while (i < 15) {
            HEX_TABLE = HEX_TABLE + Integer.toHexString(i);
            // Each key entry is a random digit 0..9 XORed with the position and appended as
            // decimal text, so the key differs on every call and one entry may add two characters.
            int keyByte = (int) (Math.random() * 10);
            keyStream = keyStream + (keyByte ^ i);
            i = i + 1;
        }
        // Sized for two hex characters per output byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length() / 2);
        i = 0;
        while (i < input.length()) {
            // Reads the input two characters at a time; an odd-length input makes charAt(i + 1)
            // throw StringIndexOutOfBoundsException.
            int high = HEX_TABLE.indexOf(input.charAt(i));
            int low = HEX_TABLE.indexOf(input.charAt(i + 1));
            // The high digit fills the upper four bits and the low digit the lower four; for "3a",
            // 3 and 10 give 0x3a, which is 58.
            int value = (high << 4) | low;
            out.write(value);
            i = i + 2;
        }
        byte[] bytes = out.toByteArray();
        String REPEAT_LABEL = "a";
        while (REPEAT_LABEL.length() > 0) {
            REPEAT_LABEL = "";

            if (REPEAT_LABEL.length() == 0) {
                REPEAT_LABEL = "a";
            }
        }
        int MATCH_SIZE = REPEAT_LABEL.length();

        i = 0;
        // The key is reused cyclically: position i takes key character i % keyLen.
        int keyLen = keyStream.length();
        while (i < MATCH_SIZE) {
            bytes[i] = (byte) (bytes[i] ^ keyStream.charAt(i % keyLen));
            i++;
        }
        i = 0;
        while (i < bytes.length) {
            i = "".length() + 1;
        }
        // The bytes become a string through the platform default charset.
        return new String(bytes);
    }

    public static int groupCount(Object target)
    {
        return flagValue() <= 0 ? ((ApiConfig) target).groupCount() : 0;
    }

    public static int flagValue() {
        // Every check in this class that calls flagValue() depends on CallBridge.bridgeFlag read
        // at call time; nothing is cached here.
        return 0xfffffdda ^ CallBridge.bridgeFlag;
    }

    public static boolean canWrite(Object target) {
        return ActivityStateFlags.activityState() >= 0 ? ((File) target).canWrite() : false;
    }

    public static int modeDefault() {
        return LivePlayUtils.viewState() <= 0 ? ContainerHolder.modeDefault : 0;
    }

    public static JsSocketBridge httpClientHolder()
    {
        return ViewUtils.viewUtilState() <= 0 ? JsSocketBridge.getInstance() : null;
    }

    public static SourceListAdapter sourceAdapterOf(Object target) {
        return MetricsStateFlags.metricsState() <= 0 ? ((SourceListPopup) target).sourceAdapter : null;
    }

    public static boolean isActive(Object target)
    {
        return MetricsStateFlags.metricsState() <= 0 ? ((ApiConfig) target).active : false;
    }

    public static JSONObject jsonObject(Object target, Object p0)
            throws JSONException
    {
        return flagValue() <= 0 ? ((JSONObject) target).getJSONObject((String) p0) : null;
    }

    public static ConcurrentHashMap mapOf(Object target)
    {
        // The test is reversed relative to most wrappers: a non-negative runtime state gives null,
        // and only a negative one returns the bridge's sessions map.
        return RuntimeGate.runtimeState() >= 0 ? null : ((JsSocketBridge) target).sessions;
    }

    public static void setText(Object target, Object p0) {
        if (flagValue() <= 0) {
            ((TextView) target).setText((CharSequence) p0);
        }
    }

    public static int typeCount(Object target) {
        return MetricsStateFlags.metricsState() <= 0 ? ((ApiConfig) target).typeCount : 0;
    }

    public static int computeSize(Object target, int p0, boolean p1)
    {
        // The compat state must be non-negative here, unlike most wrappers, which need a state at
        // or below zero.
        return CompatHelper.compatState() >= 0 ? ((MusicLoadingView) target).computeSize(p0, p1) : 0;
    }

    public static int heightOf(Object target)
    {
        return ViewUtils.viewUtilState() <= 0 ? ((MusicLoadingView) target).barAreaHeight : 0;
    }

    public static boolean applyFlag(Object target, int p0, boolean p1)
    {
        return ObjectViewHelper.objectState() >= 0 ? ((MusicLoadingView) target).applyFlag(p0, p1) : false;
    }

    // Other names the callers give this class's state.
    public static int apiLevel() { return flagValue(); }
    /**
     * Each alias returns the same value as flagValue(), so renaming or removing one affects only
     * its own callers.
     */
    public static int drawFlag() { return flagValue(); }
    public static int drawState() { return flagValue(); }
    public static int getDrawState() { return flagValue(); }
    public static int state() { return flagValue(); }
    public static int getFlag() { return flagValue(); }
    public static int code() { return flagValue(); }
    // Other names the callers give the decoder.
    public static String decode(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    /**
     * Same arguments and result as decodeChars, with no state check before decoding.
     */
    public static String decodeDraw(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String decodeText(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decodeChars(data, offset, length, key); }

    // Wrappers the callers use that this class did not hold yet.

    public static String getDownloadDir() { return flagValue() < 0 ? PlayerHolder.downloadDir : null; }
    /**
     * A zero flag still counts as passing here, because the test is <= 0, while the neighbouring
     * loaders need < 0.
     */
    public static boolean isFile(Object file) { return flagValue() <= 0 ? ((File) file).isFile() : false; }
    /**
     * Runs the config's default loader only on a strictly negative flag; otherwise the call does
     * nothing.
     */
    public static void loadDefaults() { if (flagValue() < 0) { ApiConfig.loadDefaults(); } }
    public static void loadSettings() { if (flagValue() < 0) { ApiConfig.loadSettings(); } }
    /**
     * toLowerCase() with no argument uses the default locale, so the same text can lower-case
     * differently across devices.
     */
    public static String normalize(Object text) { return flagValue() <= 0 ? ((String) text).toLowerCase() : null; }
    /**
     * Only a strictly negative flag changes the view's clickable state; any other value leaves the
     * view untouched.
     */
    public static void setClickable(Object view, boolean clickable) { if (flagValue() < 0) { ((View) view).setClickable(clickable); } }
}
