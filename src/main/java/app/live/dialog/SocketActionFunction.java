package app.live.dialog;

import app.live.adapter.TrackCallback;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

import okhttp3.WebSocket;

/**
 * Two jobs by type, each on the object it was made with ({@link #target}).
 * Type 11, a script function of a WebSocket object (JsSocketBridge.bind): sends its first argument
 * as a text message; returns whether the message was queued.
 * Type 10, the track-click listener of a TrackAdapter (TrackSelectDialog): it holds the adapter,
 * through which TrackRowClickListener reaches the track list's selection.
 */
public final class SocketActionFunction implements JavaCallback, TrackCallback {
    public final Object target;
    public final int type;

    public SocketActionFunction(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public Object invoke(JSObject receiver, JSArray args) {
        if (type != 11) {
            return null;
        }
        String message = args.length() > 0 ? args.getString(0) : null;
        return message != null && ((WebSocket) target).send(message);
    }
}
