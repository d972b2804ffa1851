/*
 * Drives a SimpleWebView used as a player. When a page finishes, it runs the view's script,
 * reports zeroed stream details and an info event to the view's listener, and may schedule a
 * delayed task. SSL errors cancel the load, and a crashed render process is reported as playback
 * completion. Sub-resource requests whose path matches a decoded pattern get an empty body, and
 * navigation is left to the web view.
 */
package app.live;

import android.os.Handler;

import app.compat.TaskRunnable;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public final class WebPlayerClient extends WebViewClient {
   public final SimpleWebView webView;
   private static final short[] encodedStrings = new short[]{(short)3234, (short)3238, (short)3280, (short)3234, (short)3236, (short)3324, (short)3298, (short)3307, (short)3312, (short)3302, (short)3324, (short)3305, (short)3251, (short)3307, (short)3312, (short)3307, (short)3301, (short)3306, (short)3312, (short)3323, (short)3305, (short)3310, (short)3324, (short)3312, (short)3310, (short)3297, (short)3324, (short)3312, (short)3327, (short)3322, (short)3307, (short)3312, (short)3301, (short)3311, (short)3299, (short)3237, (short)3240, (short)2695, (short)2691, (short)2703, (short)2697, (short)2699, (short)2753, (short)2718, (short)2688, (short)2697, (short)2425, (short)2424, (short)2410, (short)2337, (short)2356};

   public WebPlayerClient(SimpleWebView webView) {
      this.webView = webView;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      SimpleWebView simpleWebView = this.webView;
      String script = simpleWebView.jsCode;
      if (script != null) {
         String empty = "";
         if (script != empty) {
            // The script runs with no result callback, so its return value is discarded.
            simpleWebView.evaluateJavascript(script, null);
         }
      }

      AbstractPlayer.PlayerEventListener listener = simpleWebView.playerEventListener;
      if (listener != null) {
         // This reports zero size, zero fps and no audio track, then an info event with code 3 and
         // extra 0, in that order, and only when a listener is attached.
         listener.onVideoSizeChanged(0, 0);
         simpleWebView.playerEventListener.onFps(0);
         simpleWebView.playerEventListener.onAudioTrack(null);
         simpleWebView.playerEventListener.onInfo(3, 0);
      }

      // A timeout of zero or less schedules nothing. Otherwise the task runs after that many
      // milliseconds on the looper of the thread that delivered this callback.
      if (simpleWebView.timeout > 0L) {
         (new Handler()).postDelayed(new TaskRunnable(this, 8), simpleWebView.timeout);
      }

   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Cancelling stops the load on any certificate error instead of proceeding.
      handler.cancel();
   }

   @Override
   public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // Returning true marks a crashed renderer as handled so the app process is not killed. A
      // renderer killed without crashing returns false and keeps the platform's default handling.
      if (detail.didCrash()) {
         AbstractPlayer.PlayerEventListener listener = this.webView.playerEventListener;
         if (listener != null) {
            listener.onCompletion();
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      request.getUrl().toString();
      String path = request.getUrl().getPath();
      // Sub-resources whose path matches the encoded pattern get an empty response.
      if (!request.isForMainFrame() && path != null && Pattern.matches(ObjectViewHelper.decode(encodedStrings, 0, 37, 3212), path.toLowerCase())) {
         // Returning a response with a zero-length stream makes the web view use this empty body
         // with the decoded MIME type and encoding instead of fetching the resource.
         byte[] data = new byte[0];
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         String mimeType = CompatHelper.decode(encodedStrings, 37, 9, 2798);
         String encoding = LiveUtils.decode(encodedStrings, 46, 5, 2316);
         return new WebResourceResponse(mimeType, encoding, stream);
      } else {
         return super.shouldInterceptRequest(view, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Returning false lets the web view load every navigation itself, and both overloads agree.
      return false;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return false;
   }
}
