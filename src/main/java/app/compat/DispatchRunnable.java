package app.compat;

import app.live.adapter.ChannelGroupAdapter;

import app.live.dialog.LoadingDialog;
import app.live.dialog.ObjectAccessHelper;

import app.live.ApiConfig;
import app.live.LivePlayer;
import app.live.ToastUtils;

import android.app.Dialog;
import android.util.Log;

import androidx.media3.common.util.Util;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.google.common.util.concurrent.O00000o00OOOOo0o00Oo00OooOoooOO0OOOoOoo0_2;
import com.google.common.util.concurrent.O0000O0OOoo00o0Oo0ooOOo0o0oOooooOOO00000_2;
import com.google.common.util.concurrent.O0000O0oOoO0oOoO0oO0oOo0000OO00oO00Oo0O0_2;
import com.orhanobut.hawk.Hawk;
import com.quickjs.O00000O00oOOo000000OOOo00OOOo0OooOO00OO0_2;

/**
 * Runnable that runs one of several deferred tasks, selected by {@link #opcode}.
 */
public final class TaskRunnable2 implements java.lang.Runnable{private static final short[] encodedShorts = {1820, 1817, 1798, 1813, 1839, 1797, 1794, 1820, 1839, 1820, 1817, 1795, 1796,
         24280, 21058, -27710, 28369, 20874, -32039, -30584, -27345, 20797, -29886, 1888, 1863, 1883, 1884, -29546,
         30790, 24089, -30195, 738, 708, 722, 709, 666, 758, 720, 722, 729, 707, 1684, 1720, 1720, 1724, 1726, 1714,
         1637, 3205, 3234, 3242, 3247, 3238, 3239, 3299, 3255, 3244, 3299, 3248, 3238, 3255, 3299, 3232, 3244, 3244,
         3240, 3242, 3238, 3321, 3299, 1078, 1036, 1032, 1045, 1033, 1024, 1074, 1024, 1031, 1075, 1036, 1024, 1042};
   public final int opcode;
   public final java.lang.Object target;
   public final java.lang.Object value;
   public final java.lang.Object extra;

   /**
    * Each opcode expects its own types in target, value and extra. A mismatch fails with
    * ClassCastException when run, not here.
    */
   public TaskRunnable2 (java.lang.Object target, int opcode, java.lang.Object value, java.lang.Object extra) {
      this.opcode = opcode;
      this.target = target;
      this.value = value;
      this.extra = extra;
   }

   @java.lang.Override
   public final void run() {
      // Cases 4 to 10 only forward target, value and extra, in that order, to the matching static
      // method.
      switch (opcode) {
         case 0: {
            java.lang.String url = ( java.lang.String) value;
            LivePlayActivity activity = (LivePlayActivity) target;
            activity.setPlayUrl(url);
            java.util.Map headers = activity.headers;
            // The WebView is shared through the holder and created only on first use. Later
            // activities reuse the same instance instead of building a new one.
            if (activity.webView == null) {
               LivePlayer.WebViewHolder playerHelper = LivePlayer.WebViewHolder.INSTANCE;
               if (playerHelper.webView == null) {
                  playerHelper.webView = new SimpleWebView(playerHelper.context);
               }
               activity.webView = playerHelper.webView;
               activity.playerEventListener.setWebView(activity.webView);
            }
            // The listener and script are set on every run, including on a reused WebView, so it
            // reports to the current activity.
            activity.webView.setPlayerEventListener(activity.playerEventListener);
            activity.webView.setJscode((java.lang.String) extra);
            // Lets media start without a tap, since playback is started from code.
            activity.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            com.github.tvbox.osc.ui.tv.live.SimpleWebView webView = activity.webView;
            if (headers != null) {
               // Header names are matched ignoring case, so any spelling of a name selects the
               // user-agent or cookie handling.
               for (java.lang.String header1 : (java.util.Set<java.lang.String>) headers.keySet()) {
                  if (ObjectAccessHelper.getString(encodedShorts, 31, 10, 695).equalsIgnoreCase(header1)) {
                     webView.getSettings().setUserAgentString((java.lang.String) headers.get(header1));
                  }
                  if (LiveUtils.getString(encodedShorts, 41, 6, 1751).equalsIgnoreCase(header1)) {
                     try {
                        // A cookie header may hold several cookies. Each piece is set separately
                        // against the play URL, and a parse or set failure is only logged.
                        for (java.lang.String cookie : ((java.lang.String) headers.get(header1)).split(ObjectViewHelper.getString(encodedShorts, 47, 1, 1630))) {
                           webView.cookieManager.setCookie(url, cookie);
                        }
                        // The cookies are flushed before loadUrl below, so the first request can
                        // carry them.
                        webView.cookieManager.flush();
                     } catch (java.lang.Exception e) {
                        android.util.Log.e(ActivityStateFlags.getString(encodedShorts, 70, 13, 1125), ViewUtils.getString(encodedShorts, 48, 22, 3267) + e.getMessage());
                     }
                  }
               }
            }
            // The headers go with the request as well, after the user agent and cookies are
            // applied. A null map reaches loadUrl unchanged.
            webView.loadUrl(url, headers);
            // The buffering notice and showing the view happen only when a listener is attached. 0
            // is View.VISIBLE.
            if (webView.playerEventListener != null) {
               webView.playerEventListener.onInfo(701, 0);
               webView.setVisibility(0);
            }
            break;
         }
         case 1: {
            LivePlayActivity activity = (LivePlayActivity) target;
            activity.loadEpg((LiveChannelItem) value, 3, (java.util.Date) extra);
            break;
         }
         case 2: {
            java.lang.String domain = (java.lang.String) value;
            java.lang.String jsonStr = ((LiveChannelGroup) extra).getGroupHostIp();
            try {
               try {
                  // This first parse only probes whether the value is a JSON object. Only the
                  // second parse below is used, and failures there go to the outer catch instead
                  // of to the single-IP path.
                  new org.json.JSONObject(jsonStr);
               } catch (java.lang.Exception exception) {
                  // Not a JSON object: the whole value is the IP for this domain
                  LivePlayer.DomainResolver.INSTANCE.setDomainIp(domain, jsonStr);
                  return;
               }
               org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
               java.util.Iterator<java.lang.String> keyIterator = jsonObject.keys();
               while (keyIterator.hasNext()) {
                  java.lang.String host = keyIterator.next();
                  // Every key of the object is a host, and its value is the IP registered for it.
                  // The domain passed in as value is ignored on this path.
                  java.lang.String ip = jsonObject.getString(host);
                  LivePlayer.DomainResolver.INSTANCE.setDomainIp(host, ip);
               }
               return;
            } catch (java.lang.Exception e) {
               e.printStackTrace();
               ToastUtils.show(ToastUtils.TYPE_ERROR, CallHelper.getString(encodedShorts, 23, 8, 1832));
            }
            break;
         }
         case 3: {
            Dialog dialog = (LoadingDialog) target;
            java.util.LinkedHashSet linkedHashSet = (java.util.LinkedHashSet) value;
            // The set keeps first-seen order and drops duplicates, and that order is what the
            // adapter and the stored list get.
            java.util.ArrayList groupList = new java.util.ArrayList<>(linkedHashSet);
            ChannelGroupAdapter adapter1 = (ChannelGroupAdapter) extra;
            java.util.ArrayList items = adapter1.items;
            // Clearing before adding replaces the list outright, so groups from an earlier load
            // never remain.
            items.clear();
            items.addAll(groupList);
            adapter1.notifyDataSetChanged();
            ApiConfig.getInstance();
            Hawk.put(ObjectAccessHelper.getString(encodedShorts, 0, 13, 1904), groupList);
            ToastUtils.show(0, ObjectAccessHelper.getString(encodedShorts, 13, 10, 810));
            // The dialog closes only after the list is shown and saved.
            dialog.dismiss();
            break;
         }
         case 4: {
            O0000O0OOoo00o0Oo0ooOOo0o0oOooooOOO00000_2 cache = (O0000O0OOoo00o0Oo0ooOOo0o0oOooooOOO00000_2) target;
            O0000O0oOoO0oOoO0oO0oOo0000OO00oO00Oo0O0_2 executor = (O0000O0oOoO0oOoO0oO0oOo0000OO00oO00Oo0O0_2) value;
            O00000o00OOOOo0o00Oo00OooOoooOO0OOOoOoo0_2 callback = (O00000o00OOOOo0o00Oo00OooOoooOO0OOOoOoo0_2) extra;
            Util.O000000OoooOoo0Ooo0OO00o00oOOo0O0ooooO0o(cache, executor, callback);
            break;
         }
         case 5: {
            O0000O0oOoO0oOoO0oO0oOo0000OO00oO00Oo0O0_2 executor = (O0000O0oOoO0oOoO0oO0oOo0000OO00oO00Oo0O0_2) target;
            java.lang.Runnable runnable = (java.lang.Runnable) value;
            Util.O0000000Oo0o0O00ooOooooooO0000Oo0oO0O0oO(executor, runnable, extra);
            break;
         }
         case 6: {
            androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher dispatcher = (androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher) target;
            androidx.media3.common.Format format = (androidx.media3.common.Format) value;
            androidx.media3.exoplayer.DecoderReuseEvaluation evaluation = (androidx.media3.exoplayer.DecoderReuseEvaluation) extra;
            androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher.O000000oOoo00OOooOoOOoO000Oo0OoO0o0OOooo(dispatcher, format, evaluation);
            break;
         }
         case 7: {
            androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher dispatcher = (androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher) target;
            androidx.media3.exoplayer.drm.DrmSessionEventListener listener = (androidx.media3.exoplayer.drm.DrmSessionEventListener) value;
            java.lang.Exception e = (java.lang.Exception) extra;
            androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher.O000000o0ooOOOOoO0OO0000OOOoo0oo0OOOOoo0(dispatcher, listener, e);
            break;
         }
         case 8: {
            androidx.media3.exoplayer.source.preload.BasePreloadManager preloadManager = (androidx.media3.exoplayer.source.preload.BasePreloadManager) target;
            androidx.media3.exoplayer.source.preload.PreloadException exception = (androidx.media3.exoplayer.source.preload.PreloadException) value;
            androidx.media3.exoplayer.source.MediaSource mediaSource = (androidx.media3.exoplayer.source.MediaSource) extra;
            androidx.media3.exoplayer.source.preload.BasePreloadManager.O000000OoooOoo0Ooo0OO00o00oOOo0O0ooooO0o(preloadManager, exception, mediaSource);
            break;
         }
         case 9: {
            androidx.room.QueryInterceptorDatabase queryInterceptorDb = (androidx.room.QueryInterceptorDatabase) target;
            java.lang.String sql = (java.lang.String) value;
            java.lang.Object[] args = (java.lang.Object[]) extra;
            androidx.room.QueryInterceptorDatabase.O000000oOo0oOOOOoO0ooooo0oOOoO00Oo0Oo000(queryInterceptorDb, sql, args);
            break;
         }
         case 10: {
            androidx.room.QueryInterceptorDatabase queryInterceptorDb = (androidx.room.QueryInterceptorDatabase) target;
            java.lang.String sql = (java.lang.String) value;
            java.util.List<java.lang.Object> argList = (java.util.List<java.lang.Object>) extra;
            androidx.room.QueryInterceptorDatabase.O000000o0o00OOO0OoOo00oo0oo0ooo0o0Oo0OOo(queryInterceptorDb, sql, argList);
            break;
         }
         default: {
            // Any opcode outside 0 to 10 lands here. target needs at least two slots, with slot 0
            // for the result and slot 1 for the done flag.
            final java.lang.Object[] resultHolder = (java.lang.Object[]) target;
            O00000O00oOOo000000OOOo00OOOo0OooOO00OO0_2 task = (O00000O00oOOo000000OOOo00OOOo0OooOO00OO0_2) value;
            final java.lang.RuntimeException[] errorHolder = (java.lang.RuntimeException[]) extra;
            // Only a RuntimeException is stored, in errorHolder[0]. The result or error is written
            // before the lock below, so a waiter that synchronizes on resultHolder sees it once
            // slot 1 is true.
            try {
               resultHolder[0] = task.run();
            } catch (java.lang.RuntimeException e) {
               errorHolder[0] = e;
            }
            // Mark the task as done and wake the thread waiting on the holder
            synchronized (resultHolder) {
               resultHolder[1] = true;
               resultHolder.notifyAll();
            }
         }
      }
   }
}
