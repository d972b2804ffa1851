/*
 * Wraps single platform and app calls in static methods that take Object arguments, cast them to
 * the needed type, and make the call only when state() passes a sign test; when the test fails
 * they return 0 or null, or do nothing. state() combines a fixed constant with CallHelper.seed by
 * XOR, and each alias method returns that same value. The decode family passes its arguments
 * unchanged to CallHelper.decodeChars.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.live.ApiConfig;
import app.live.PlayerHolder;

import com.github.tvbox.osc.base.CallHelper;

import java.util.HashMap;

/**
 * Gate class: each wrapper casts its arguments and makes one call while the state passes its sign
 * test. The state is always positive, so every guard made on it passes.
 */
public final class ActivityStateFlags {
    public static int state() {
        // Whether the guards pass depends only on CallHelper.seed; guards using >= 0 also pass
        // when the result is zero, while those using > 0 do not.
        return 0x2a5 ^ CallHelper.seed;
    }

    // Other names the callers give this class's state.
    public static int activityState() { return state(); }
    public static int getFlag() { return state(); }
    public static int getMode() { return state(); }
    public static int modeLevel() { return state(); }
    public static int stateFlag() { return state(); }
    public static int value() { return state(); }

    /**
     * The arguments go through in the same order; no bounds are checked here.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        return CallHelper.decodeChars(data, offset, length, key);
    }

    // Other names the callers give the decoder.
    public static String decodeActivity(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String decodeShorts(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String decodeString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String decodeText(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String getString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }

    /**
     * Casts happen only after the guard passes, and then an argument of the wrong type throws
     * ClassCastException.
     */
    public static int checkSelfPermission(Object context, Object permission) { return state() > 0 ? ((Context) context).checkSelfPermission((String) permission) : 0; }
    public static Runnable getTimeoutTask(Object loginActivity) { return state() >= 0 ? ((LoginActivity) loginActivity).timeoutTask : null; }
    public static int parseColor(Object color) { return state() > 0 ? Color.parseColor((String) color) : 0; }
    public static void setVisibility(Object view, int visibility) { if (state() >= 0) { ((View) view).setVisibility(visibility); } }
    public static String getBackgroundUrl(Object apiConfig) { return state() > 0 ? ((ApiConfig) apiConfig).backgroundUrl : null; }
    public static void setCancelable(Object dialog, boolean cancelable) { if (state() > 0) { ((Dialog) dialog).setCancelable(cancelable); } }
    public static View findDialogView(Object dialog, int id) { return state() >= 0 ? ((Dialog) dialog).findViewById(id) : null; }
    public static void log(Object tag, Object message) { if (state() > 0) { Log.d((String) tag, (String) message); } }
    public static void logError(Object tag, Object message) { if (state() > 0) { Log.e((String) tag, (String) message); } }
    /**
     * PlayerHolder.cacheDir is read at each call, so a later change to it is seen.
     */
    public static String getCachePath() { return state() >= 0 ? PlayerHolder.cacheDir : null; }
    public static void printStackTrace(Object throwable) { if (state() > 0) { ((Throwable) throwable).printStackTrace(); } }
    /**
     * Returns the value previously stored under the key, or null, which is the same result as a
     * failed guard, so callers cannot tell the two apart.
     */
    public static Object put(Object map, Object key, Object value) { return state() >= 0 ? ((HashMap) map).put(key, value) : null; }
    public static int keyCodeOf(Object event) { return state() > 0 ? ((KeyEvent) event).getKeyCode() : 0; }
}
