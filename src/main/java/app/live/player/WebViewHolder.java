package app.live.player;

import android.content.Context;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;

/**
 * The one web view the live screens share (made on first use from the application context) and
 * that context, which the X5 core calls take.
 */
public final class WebViewHolder {
    public static final WebViewHolder INSTANCE = new WebViewHolder();
    public final Context context = App.instance;
    public SimpleWebView webView;

    private WebViewHolder() {
    }
}
