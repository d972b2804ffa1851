/*
 * Exposes a bridge to page scripts in a SimpleWebView, letting the page read the player's scale
 * setting and push back duration, position, audio track and video size. Duration and position are
 * written straight into the view's fields. Audio and size go to the view's listener, only if one
 * is attached.
 */
package app.live;

import android.webkit.JavascriptInterface;

import app.player.PlayerSettings;

import com.github.tvbox.osc.player.LivePlayerListener;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public final class WebPlayerJsInterface {
   public final SimpleWebView webView;

   public WebPlayerJsInterface(SimpleWebView webView) {
      this.webView = webView;
   }

   // Reported requests are ignored.
   @JavascriptInterface
   public void addrequest(String url, String type) {
   }

   // Reported resources are ignored.
   @JavascriptInterface
   public void addresource(String url) {
   }

   @JavascriptInterface
   public int getscale() {
      // Returns the shared static scale type, so every page reads the same setting.
      return PlayerSettings.scaleType;
   }

   @JavascriptInterface
   public void setaudio(String audio) {
      LivePlayerListener listener = this.webView.playerEventListener;
      // Without a listener, the reported audio track is dropped.
      if (listener != null) {
         listener.onAudioTrack(audio);
      }

   }

   @JavascriptInterface
   public void setduration(float duration) {
      SimpleWebView view;
      // Infinite or NaN durations are stored as 0, so the field always holds a finite number.
      if (!Float.isInfinite(duration) && !Float.isNaN(duration)) {
         view = this.webView;
         view.duration = duration;
      } else {
         view = this.webView;
         view.duration = 0.0F;
      }

   }

   @JavascriptInterface
   public void setposition(float position) {
      SimpleWebView view;
      // Non-finite positions become 0, the same guard as duration.
      if (!Float.isInfinite(position) && !Float.isNaN(position)) {
         view = this.webView;
         view.position = position;
      } else {
         view = this.webView;
         view.position = 0.0F;
      }

   }

   @JavascriptInterface
   public void setvideo(int width, int height) {
      AbstractPlayer.PlayerEventListener listener = this.webView.playerEventListener;
      // Without a listener, the reported size is dropped.
      if (listener != null) {
         listener.onVideoSizeChanged(width, height);
      }

   }
}
