/*
 * Sends one message on an OkHttp WebSocket when run; mode 0 sends hex-decoded bytes, other modes
 * plain text.
 */
package app.live;

import okhttp3.WebSocket;

import okio.ByteString;

public final class WebSocketSender implements Runnable {
    public final int mode;
    public final WebSocket socket;
    public final String text;

    public WebSocketSender(WebSocket socket, int mode, String text) {
        this.mode = mode;
        this.socket = socket;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // the text is a hex dump, sent as binary
                socket.send(ByteString.decodeHex(text.toLowerCase()));
                break;
            default:
                socket.send(text);
                break;
        }
    }
}
