package app.compat;

import app.live.util.LivePlayUtils;

import com.github.tvbox.osc.base.LiveUtils;

/**
 * Gate state and decoder. The state is always negative, so every guard made on it passes. The
 * three fields are the seeds that DrawGate's, CompatHelper's and ViewUtils's states read.
 */
public final class CallBridge {
    public static int bridgeFlag = 0x1f3;
    public static int bridgeSeed = 0x2b7;
    public static int gateKey = 0x14c;

    public static int state() {
        return 0x1d3 ^ LiveUtils.seed;
    }

    // Other names the callers give this class's state.
    public static int bridgeState() { return state(); }
    public static int callFlag() { return state(); }

    public static String decode(short[] data, int offset, int length, int key) {
        return LivePlayUtils.decodeChars(data, offset, length, key);
    }

    // Other names the callers give the decoder.
    public static String decodeBridge(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
    public static String decodeString(short[] data, int offset, int length, int key) { return decode(data, offset, length, key); }
}
