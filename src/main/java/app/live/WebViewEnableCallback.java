/*
 * Callback for a SimpleWebView script result: when the value arrives, it sets the view's enabled
 * flag from the mode fixed at construction, not from the value.
 */
package app.live;

import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.tencent.smtt.sdk.ValueCallback;

public final class WebViewEnableCallback implements ValueCallback {
    public final int mode;
    public final SimpleWebView webView;

    public WebViewEnableCallback(SimpleWebView simpleWebView, int i) {
        this.mode = i;
        this.webView = simpleWebView;
    }

    @Override // com.tencent.smtt.sdk.ValueCallback
    public final void onReceiveValue(Object obj) {
        int mode = this.mode;
        String strValue = (String) obj;
        // Mode 0 enables the view, and every other mode, including a negative one, disables it.
        switch (mode) {
            case 0:
                webView.enabled = true;
                return;
            default:
                webView.enabled = false;
                return;
        }
    }
}
