package app.live.dialog;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

import okhttp3.WebSocket;

/**
 * Script function of a WebSocket object (JsSocketBridge.bind), type 11: sends its first argument
 * as a text message; returns whether the message was queued.
 */
public final class SocketActionFunction implements JavaCallback {
    public final WebSocket socket;
    public final int type;

    public SocketActionFunction(WebSocket socket, int type) {
        this.socket = socket;
        this.type = type;
    }

    @Override
    public Object invoke(JSObject receiver, JSArray args) {
        String message = args.length() > 0 ? args.getString(0) : null;
        return message != null && socket.send(message);
    }
}
