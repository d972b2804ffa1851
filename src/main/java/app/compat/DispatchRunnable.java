/*
 * Runs one deferred task chosen by an integer code, casting target, value and extra to the types
 * that case needs. Code 0 attaches a shared web view to a LivePlayActivity, applies request
 * headers and cookies, and loads the URL. Code 1 calls the activity's loadEpg for a channel and
 * date. Code 2 stores domain-to-IP mappings taken from a channel group. Code 3 refreshes a backup
 * dialog's list, merges it into the saved addresses and closes the dialog. Every displayed or
 * logged string is read from one shared short array by offset, length and key.
 */
package app.compat;

import app.live.adapter.SavedSourceList;

import app.live.dialog.BackupDialog;
import app.live.dialog.RuntimeGate;

import app.live.ApiConfig;
import app.live.player.DomainResolver;
import app.live.player.WebViewHolder;
import app.live.ToastUtils;
import app.live.config.LiveConfig;

import android.app.Dialog;
import android.view.View;
import android.util.Log;


import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.orhanobut.hawk.Hawk;

/**
 * Runnable that runs one of several deferred tasks, selected by {@link #opcode}.
 */
public final class DispatchRunnable implements java.lang.Runnable{private static final short[] encodedShorts = {1820, 1817, 1798, 1813, 1839, 1797, 1794, 1820, 1839, 1820, 1817, 1795, 1796,
         24280, 21058, -27710, 28369, 20874, -32039, -30584, -27345, 20797, -29886, 1888, 1863, 1883, 1884, -29546,
         30790, 24089, -30195, 738, 708, 722, 709, 666, 758, 720, 722, 729, 707, 1684, 1720, 1720, 1724, 1726, 1714,
         1637, 3205, 3234, 3242, 3247, 3238, 3239, 3299, 3255, 3244, 3299, 3248, 3238, 3255, 3299, 3232, 3244, 3244,
         3240, 3242, 3238, 3321, 3299, 1078, 1036, 1032, 1045, 1033, 1024, 1074, 1024, 1031, 1075, 1036, 1024, 1042};
   /**
    * Selects the case in run; any value other than 0 to 3 makes run do nothing.
    */
   public final int opcode;
   /**
    * The object acted on: the activity for codes 0 and 1, the dialog for code 3, and unused by
    * code 2.
    */
   public final java.lang.Object target;
   public final java.lang.Object value;
   public final java.lang.Object extra;

   /**
    * Stores the four arguments unchecked, so a wrong type for the opcode fails only inside run
    * with a ClassCastException.
    */
   public DispatchRunnable (java.lang.Object target, int opcode, java.lang.Object value, java.lang.Object extra) {
      this.opcode = opcode;
      this.target = target;
      this.value = value;
      this.extra = extra;
   }

   @java.lang.Override
   public final void run() {
      switch (opcode) {
         case 0: {
            java.lang.String url = ( java.lang.String) value;
            LivePlayActivity activity = (LivePlayActivity) target;
            activity.setPlayUrl(url);
            java.util.Map headers = activity.headers;
            if (activity.webView == null) {
               // One web view is kept in the shared holder and reused, so it is created only on
               // first use and then handed to each activity.
               WebViewHolder playerHelper = WebViewHolder.INSTANCE;
               if (playerHelper.webView == null) {
                  playerHelper.webView = new SimpleWebView(playerHelper.context);
               }
               // The view may still belong to an earlier layout, and Android rejects adding a view
               // that already has a parent, hence the detach below.
               activity.webView = playerHelper.webView;
               activity.playerEventListener.setWebView(activity.webView);
               // the page plays on the live screen, above the native player and below its panels
               if (activity.webView.getParent() != null) {
                  ((android.view.ViewGroup) activity.webView.getParent()).removeView(activity.webView);
               }
               ((android.view.ViewGroup) activity.findViewById(com.player.kuuu.R.id.live_root)).addView(activity.webView, 1);
            }
            // The listener and script are set on every run, not only when the view is first
            // attached.
            activity.webView.setPlayerEventListener(activity.playerEventListener);
            activity.webView.setJscode((java.lang.String) extra);
            // Lets the page start media without a tap, which a remote-driven screen cannot supply.
            activity.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            com.github.tvbox.osc.ui.tv.live.SimpleWebView webView = activity.webView;
            if (headers != null) {
               // Header names are matched case-insensitively; the first name's value becomes the
               // user agent and the second name's value is split into cookies.
               for (java.lang.String header1 : (java.util.Set<java.lang.String>) headers.keySet()) {
                  if (RuntimeGate.getString(encodedShorts, 31, 10, 695).equalsIgnoreCase(header1)) {
                     webView.getSettings().setUserAgentString((java.lang.String) headers.get(header1));
                  }
                  if (LiveUtils.getString(encodedShorts, 41, 6, 1751).equalsIgnoreCase(header1)) {
                     // A failure while setting cookies is only logged, so the remaining headers
                     // are still checked and the page still loads.
                     try {
                        for (java.lang.String cookie : ((java.lang.String) headers.get(header1)).split(ObjectViewHelper.getString(encodedShorts, 47, 1, 1630))) {
                           webView.cookieManager.setCookie(url, cookie);
                        }
                        // Flushing writes the cookies out before loadUrl below requests the page.
                        webView.cookieManager.flush();
                     } catch (java.lang.Exception e) {
                        android.util.Log.e(ActivityStateFlags.getString(encodedShorts, 70, 13, 1125), ViewUtils.getString(encodedShorts, 48, 22, 3267) + e.getMessage());
                     }
                  }
               }
            }
            // The whole header map is passed on as well, and it may be null.
            webView.loadUrl(url, headers);
            // The view is made visible only when a listener is set.
            if (webView.playerEventListener != null) {
               webView.playerEventListener.onInfo(701, 0);
               webView.setVisibility(View.VISIBLE);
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
            // The group's host value is either a single IP for this domain or a JSON object
            // mapping each host to its IP.
            java.lang.String jsonStr = ((LiveChannelGroup) extra).getGroupHostIp();
            try {
               try {
                  // This first parse only tests the format; the result is discarded and the text
                  // is parsed again below.
                  new org.json.JSONObject(jsonStr);
               } catch (java.lang.Exception exception) {
                  // Not a JSON object: the whole value is the IP for this domain
                  DomainResolver.INSTANCE.setDomainIp(domain, jsonStr);
                  return;
               }
               org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
               java.util.Iterator<java.lang.String> keyIterator = jsonObject.keys();
               while (keyIterator.hasNext()) {
                  java.lang.String host = keyIterator.next();
                  java.lang.String ip = jsonObject.getString(host);
                  DomainResolver.INSTANCE.setDomainIp(host, ip);
               }
               return;
            } catch (java.lang.Exception e) {
               e.printStackTrace();
               ToastUtils.show(ToastUtils.TYPE_ERROR, CallHelper.getString(encodedShorts, 23, 8, 1832));
            }
            break;
         }
         case 3: {
            Dialog dialog = (BackupDialog) target;
            java.util.LinkedHashSet linkedHashSet = (java.util.LinkedHashSet) value;
            // The set already drops duplicates and keeps insertion order, so the list shows each
            // source once in order.
            java.util.ArrayList groupList = new java.util.ArrayList<>(linkedHashSet);
            SavedSourceList adapter1 = (SavedSourceList) extra;
            java.util.ArrayList items = adapter1.items;
            // The adapter's own list is cleared and refilled rather than replaced, so the adapter
            // keeps the same list object.
            items.clear();
            items.addAll(groupList);
            adapter1.notifyDataSetChanged();
            ApiConfig.getInstance();
            // the new ones join the saved sources, stored under the key that the channel load reads
            java.util.ArrayList saved = LiveConfig.getInstance().addresses;
            for (Object item : groupList) {
               // Addresses already saved are skipped, so running this twice adds nothing new.
               if (!saved.contains(item)) {
                  saved.add(item);
               }
            }
            // Saved before the toast and the dismiss, so the merged list persists even though the
            // dialog closes.
            LiveConfig.getInstance().save();
            ToastUtils.show(0, RuntimeGate.getString(encodedShorts, 13, 10, 810));
            dialog.dismiss();
            break;
         }
      }
   }
}
