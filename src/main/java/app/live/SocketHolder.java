package app.live;

import okhttp3.WebSocket;

/**
 * Pairs an OkHttp WebSocket with its JsBridge session; both fields start null until assigned.
 */
public final class SocketHolder {
    public WebSocket socket;
    public JsBridge session;
}
