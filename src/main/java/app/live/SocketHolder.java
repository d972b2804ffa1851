package app.live;

import okhttp3.WebSocket;

/**
 * Pairs an OkHttp WebSocket with its SocketSession; both fields start null until assigned.
 */
public final class SocketHolder {
    public WebSocket socket;
    public SocketSession session;
}
