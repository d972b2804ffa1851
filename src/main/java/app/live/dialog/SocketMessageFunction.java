package app.live.dialog;

import app.live.JsSocketBridge;
import app.live.SocketSession;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

import okhttp3.WebSocket;

/**
 * Script function of a WebSocket object (JsSocketBridge.bind), type 1: sends the first argument
 * when one is given, then waits (second argument, milliseconds; 10 s by default) for the next
 * message and returns it; null when none came in time or the socket is no longer in the bridge.
 */
public final class SocketMessageFunction implements JavaCallback {
    public final JsSocketBridge bridge;
    public final int type;
    public final SocketSession session;
    public final WebSocket socket;

    public SocketMessageFunction(JsSocketBridge bridge, int type, SocketSession session, WebSocket socket) {
        this.bridge = bridge;
        this.type = type;
        this.session = session;
        this.socket = socket;
    }

    @Override
    public Object invoke(JSObject receiver, JSArray args) {
        if (!bridge.sessions.containsKey(session.socketName)) {
            return null;
        }
        String message = args.length() > 0 ? args.getString(0) : null;
        if (message != null && !socket.send(message)) {
            return null;
        }
        long timeout = args.length() > 1 ? (long) args.getDouble(1) : 10000L;
        try {
            return session.await(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
