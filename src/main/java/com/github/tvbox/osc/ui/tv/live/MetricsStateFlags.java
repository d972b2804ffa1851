package com.github.tvbox.osc.ui.tv.live;

import app.live.util.LivePlayUtils;

import com.github.tvbox.osc.base.ObjectViewHelper;

/**
 * Gate state and decoder. The state is always negative, so every guard made on it passes;
 * {@link #flags} is the seed that CallHelper's state reads.
 */
public final class MetricsStateFlags {
    public static int flags = 0x31a;

    public static int state() {
        return 0xfffffc4e ^ LivePlayUtils.flag;
    }

    // Other names the callers give this class's state.
    public static int getCode() { return state(); }
    public static int getFlag() { return state(); }
    public static int metricsFlag() { return state(); }
    public static int metricsState() { return state(); }
    public static int mode() { return state(); }
    public static int level() { return state(); }

    public static String decode(short[] data, int offset, int length, int key) {
        return ObjectViewHelper.decodeChars(data, offset, length, key);
    }

    // Other names the callers give the decoder.
    public static String decodeMetrics(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String decodeShorts(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String readString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
}
