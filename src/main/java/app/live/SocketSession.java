package app.live;

import android.util.Base64;

import org.json.JSONArray;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * The listener of one script WebSocket (JsBridgeHandler.createWebSocket) and what the script
 * reads of it: messages, the messages received and not yet taken (binary ones as Base64); readyState, the
 * ready state (0 connecting, 1 open, 2 closing, 3 closed); socketName, the name the socket is
 * registered under; error, the last failure's message.
 */
public final class SocketSession extends WebSocketListener {
    public final String socketName;
    public JSONArray messages = new JSONArray();
    public volatile int readyState;
    public volatile String error;

    public SocketSession(String name) {
        this.socketName = name;
    }

    /** Takes the oldest message received, or null when there is none. */
    public final synchronized String take() {
        if (messages.length() == 0) {
            return null;
        }
        return (String) messages.remove(0);
    }

    /** Drops every message received and not yet taken. */
    public final synchronized void clear() {
        messages = new JSONArray();
    }

    private synchronized void received(String message) {
        messages.put(message);
        notifyAll();
    }

    /** Waits up to timeoutMillis for a message while the socket is not closed, then takes one. */
    public final synchronized String await(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (messages.length() == 0 && readyState < 3) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return take();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        readyState = 1;
    }

    @Override
    public void onMessage(WebSocket webSocket, String message) {
        received(message);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        received(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        readyState = 2;
        webSocket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        closed();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        error = t.getMessage();
        closed();
    }

    private synchronized void closed() {
        readyState = 3;
        notifyAll();
    }
}
