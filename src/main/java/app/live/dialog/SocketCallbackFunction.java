package app.live.dialog;

import app.live.JsSocketBridge;
import app.live.SocketHolder;
import app.live.SocketSession;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

import java.util.Iterator;
import java.util.Map;

import okhttp3.WebSocket;

/**
 * Script functions of a WebSocket object (JsSocketBridge.bind). Type 5 (target: the WebSocket)
 * closes the socket, with the code and reason given or a normal closure, and removes it from the
 * bridge's sessions. Type 6 (target: the SocketSession) takes the oldest message received, or
 * null when none is waiting.
 */
public final class SocketCallbackFunction implements JavaCallback {
    public final int type;
    public final JsSocketBridge bridge;
    public final Object target;

    public SocketCallbackFunction(int type, JsSocketBridge bridge, Object target) {
        this.type = type;
        this.bridge = bridge;
        this.target = target;
    }

    @Override
    public Object invoke(JSObject receiver, JSArray args) {
        if (type == 5) {
            WebSocket socket = (WebSocket) target;
            int code = args.length() > 0 ? args.getInteger(0) : 1000;
            String reason = args.length() > 1 ? args.getString(1) : null;
            Iterator iterator = bridge.sessions.entrySet().iterator();
            while (iterator.hasNext()) {
                SocketHolder holder = (SocketHolder) ((Map.Entry) iterator.next()).getValue();
                if (holder.socket == socket) {
                    iterator.remove();
                }
            }
            return socket.close(code, reason);
        }
        return ((SocketSession) target).take();
    }
}
