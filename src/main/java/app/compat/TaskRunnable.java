/*
 * Runs one of eleven small jobs, picked by taskType, on an untyped payload that each case casts to
 * the type it expects. Most cases read or write static state in ContainerHolder, LiveUrlResolver,
 * LivePlayActivity, EpgParser and ToastUtils, so they depend on those holders being filled first.
 * The jobs are: refilling and scrolling the channel list, re-arming a login timeout, clearing
 * caches, building the channel search index, merging saved sources, driving a loading animation,
 * resolving a live source into a URL to load, replacing the toast, and loading a site. Every
 * string, JSON key and URL marker comes from a decode call over encodedValues.
 */
package app.compat;

import app.live.adapter.ChannelListAdapter;
import app.live.adapter.SavedSourceList;

import app.live.dialog.ChannelInfoDialog;
import app.live.dialog.ContainerHolder;
import app.live.dialog.ConfirmDialog;
import app.live.dialog.LiveSearchHelper;
import app.live.dialog.BackupDialog;
import app.live.dialog.RuntimeGate;

import app.live.util.DrawGate;

import app.live.WebPlayerClient;
import app.live.ApiConfig;
import app.util.AppState;
import app.live.PlayerHolder;
import app.live.LiveUrlResolver;
import app.live.ToastUtils;

import app.files.FileUtils;
import app.live.data.LiveChannelStore;
import app.epg.EpgManager;
import app.epg.ScriptBridgeSupport;
import app.live.EpgParser;
import com.github.tvbox.osc.base.BaseActivity;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LargeLiveGroup;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a payload with a task number so that one Runnable class can be queued on threads, handlers
 * or runOnUiThread for many different jobs.
 */
public final class TaskRunnable implements Runnable {

    /**
     * The object the chosen case works on. Its runtime type must match that case's cast (an
     * ArrayList for 0, a View for 9, a String for 10), or run throws ClassCastException.
     */
    public final Object payload;

    /**
     * Selects the switch branch in run. Only 0 through 10 have branches, so any other value makes
     * run return without doing anything.
     */
    public final int taskType;

    /**
     * Stores both values without checking them, so a payload of the wrong type only shows up when
     * run executes.
     */
    public TaskRunnable(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    /**
     * Each case returns as soon as its work is done, so no case falls through into the next. Where
     * run executes depends only on where the caller posted it, and several cases touch views.
     */
    @Override
    public final void run() {
        int taskType = this.taskType;
        Object payload = this.payload;
        switch (taskType) {
            case 0:
                // Case 0 clears the adapter's existing list and refills it from the payload, so
                // the adapter keeps the same list object.
                ChannelListAdapter adapter = LivePlayActivity.containerHolder.channelAdapter;
                ArrayList<LiveChannelItem> channelList = adapter.channelList;
                channelList.clear();
                channelList.addAll((ArrayList) payload);
                // A selectedGroup of -1 means nothing is selected. Otherwise currentChannel
                // changes only when the index is in range: with 5 channels, index 4 is used and
                // index 5 leaves currentChannel as it was.
                if (ContainerHolder.selectedGroup != -1) {

                    ContainerHolder holder = LivePlayActivity.containerHolder;
                    int groupIndex = ContainerHolder.groupIndex;
                    int channelIndex = ContainerHolder.channelIndex;
                    holder.getClass();
                    ArrayList<LiveChannelItem> channels = ContainerHolder.channelsOf(groupIndex, channelIndex);
                    if (channels.size() > ContainerHolder.selectedGroup) {
                        adapter.currentChannel =
                                channels.get(ContainerHolder.selectedGroup);
                    }
                }
                // The notify call follows both the list refill and the currentChannel update, so
                // the redraw sees both.
                adapter.notifyDataSetChanged();
                ContainerHolder holder = LivePlayActivity.containerHolder;
                holder.getClass();
                // liveType picks the scroll rule. Type 6 falls back to the adapter's
                // selectedPosition, types below 6 fall back to the top with lastPlayIndex -1, and
                // types above 6 always go to the top.
                int liveType = ContainerHolder.liveType;
                // the list is scrolled so that the played channel sits a few rows below the top
                if (liveType == 6) {
                    // The saved playingRow is only a candidate while the adapter's static pending
                    // flag is set. When the flag is clear, the saved row is ignored.
                    if (ChannelListAdapter.pending) {
                        // All four last fields must match the current values before the saved
                        // playingRow is reused.
                        if (ContainerHolder.lastGroup == ContainerHolder.groupIndex
                                && ContainerHolder.lastChannel
                                == ContainerHolder.channelIndex
                                && ContainerHolder.lastSource
                                == ContainerHolder.selectedGroup
                                && ContainerHolder.lastType
                                == liveType) {
                            // The offset of 4 has a floor of 0: a playingRow of 10 scrolls to row
                            // 6, and a playingRow of 2 scrolls to row 0.
                            holder.channelView.scrollTo(
                                    Math.max(0, ContainerHolder.playingRow - 4));
                            // lastPlayIndex records the row the list was scrolled around, so later
                            // steps can find the played channel again.
                            ContainerHolder.lastPlayIndex = ContainerHolder.playingRow;
                        } else {

                            // The four saved fields did not match, so the adapter's own
                            // selectedPosition is used with the same offset. For example, position
                            // 3 scrolls to row 0.
                            int position = holder.channelAdapter.selectedPosition;
                            holder.channelView.scrollTo(
                                    Math.max(0, position - 4));
                            ContainerHolder.lastPlayIndex = position;
                        }
                    } else {

                        int position = holder.channelAdapter.selectedPosition;
                        holder.channelView.scrollTo(
                                Math.max(0, position - 4));
                        ContainerHolder.lastPlayIndex = position;
                    }
                } else if (liveType < 6) {
                    if (ChannelListAdapter.pending) {
                        if (ContainerHolder.lastGroup == ContainerHolder.groupIndex
                                && ContainerHolder.lastChannel
                                == ContainerHolder.channelIndex
                                && ContainerHolder.lastSource
                                == ContainerHolder.selectedGroup
                                && ContainerHolder.lastType
                                == liveType) {
                            holder.channelView.scrollTo(
                                    Math.max(0, ContainerHolder.playingRow - 4));
                            ContainerHolder.lastPlayIndex = ContainerHolder.playingRow;
                        } else {

                            holder.channelView.scrollTo(
                                    0);
                            // A lastPlayIndex of -1 marks that no played row was scrolled to.
                            ContainerHolder.lastPlayIndex = -1;
                        }
                    } else {

                        holder.channelView.scrollTo(0);
                        ContainerHolder.lastPlayIndex = -1;
                    }
                } else {

                    // Types above 6 never reuse a saved row.
                    holder.channelView.scrollTo(0);
                    ContainerHolder.lastPlayIndex = -1;
                }
                return;
            case 1:
                // Case 1 removes any pending message 22 from the payload's handler and then
                // re-sends it, with the configured timeout, on the handler of the current screen.
                // That screen is cast to LoginActivity, so any other screen type throws
                // ClassCastException.
                LoginActivity loginActivity = (LoginActivity) payload;
                loginActivity.handler.removeMessages(22);
                LoginActivity screen = (LoginActivity)
                        AppState.instance().currentScreen;
                // With no current screen the timeout is not re-armed, but the toast below is still
                // shown.
                if (screen != null) {
                    screen.handler.sendEmptyMessageDelayed(
                            22, ApiConfig.instance().timeoutMillis);
                }
                ToastUtils.show(0, RuntimeGate.decode(encodedValues, 353, 20, 2724));
                return;
            case 2:
                ((ContainerHolder) payload).activity.refreshChannels();
                return;
            case 3:
                // Case 3 reads dialog.type to choose what to clear: 0 the player cache, 1 the live
                // cache, 2 the EPG directory, 3 the temp directory, 4 both app cache directories
                // plus stored preferences. Any other value does nothing and leaves the dialog
                // open.
                ConfirmDialog dialog = (ConfirmDialog) payload;
                LivePlayActivity livePlayActivity = dialog.activity;
                int mode = dialog.type;
                if (mode == 0) {
                    File dir = new File(PlayerHolder.cacheDir);
                    // The dialog is dismissed only when the directory exists. A missing directory
                    // gives a hint toast and leaves the dialog on screen.
                    if (dir.exists()) {
                        dialog.dismiss();
                        FileUtils.clearFile(dir);
                        ToastUtils.show(0,
                                DrawGate.decode(encodedValues, 290, 8, 1846));
                        // The activity is told which cache was cleared, here 0, matching the mode.
                        livePlayActivity.onCacheCleared(0);
                    } else {

                        ToastUtils.show(ToastUtils.TYPE_HINT,
                                ObjectViewHelper.decode(encodedValues, 298, 6, 1502));
                    }
                } else {

                    if (mode == 1) {

                        File dir = new File(PlayerHolder.liveCacheDir);
                        if (dir.exists()) {
                            dialog.dismiss();
                            FileUtils.clearFile(dir);
                            ToastUtils.show(0,
                                    DrawGate.decode(encodedValues, 304, 7, 665));
                            // The same callback as mode 0, passing 1 for the live cache.
                            livePlayActivity.onCacheCleared(1);
                        } else {

                            ToastUtils.show(ToastUtils.TYPE_HINT,
                                    SdkGate.decode(encodedValues, 311, 6, 2731));
                        }
                    } else {

                        if (mode == 2) {

                            File dir = new File(PlayerHolder.epgDir);
                            if (dir.exists()) {
                                dialog.dismiss();
                                FileUtils.clearFile(dir);
                                ToastUtils.show(0,
                                        CompatHelper.decode(encodedValues, 317, 8, 2794));
                                // The in-memory EPG data is cleared as well, so entries parsed
                                // from the deleted files are not shown afterwards.
                                EpgParser.epgCache.clear();
                                livePlayActivity.getClass();
                                LivePlayActivity.epgItems.clear();
                            } else {

                                ToastUtils.show(ToastUtils.TYPE_HINT,
                                        ActivityStateFlags.decode(encodedValues, 325, 7, 780));
                            }
                        } else {

                            if (mode == 3) {

                                File dir = new File(PlayerHolder.tempDir);
                                if (dir.exists()) {
                                    dialog.dismiss();
                                    FileUtils.clearFile(dir);
                                    ToastUtils.show(0,
                                            ActivityStateFlags.decode(encodedValues, 332, 7, 1408));
                                } else {

                                    ToastUtils.show(ToastUtils.TYPE_HINT,
                                            LiveUtils.decode(encodedValues, 339, 6, 3032));
                                }
                            } else {

                                if (mode == 4) {
                                    // Mode 4 collects the external and internal cache directories.
                                    // getExternalCacheDir can return null when shared storage is
                                    // unavailable, which is why the loop checks for null.
                                    ArrayList cacheDirs = new ArrayList();
                                    cacheDirs.add(App.instance.getExternalCacheDir());
                                    cacheDirs.add(App.instance.getCacheDir());
                                    dialog.dismiss();
                                    Iterator it = cacheDirs.iterator();
                                    while (it.hasNext()) {

                                        File dir = (File) it.next();
                                        if (dir != null && dir.exists()) {
                                            FileUtils.clearFile(dir);
                                        }
                                    }
                                    ApiConfig.instance().getClass();
                                    // Hawk.deleteAll removes every stored preference, not only
                                    // cache entries. The app is then restarted so nothing keeps
                                    // using the old values.
                                    Hawk.deleteAll();
                                    ToastUtils.show(0,
                                            LiveUtils.decode(encodedValues, 345, 8, 802));
                                    livePlayActivity.restartApp();
                                }
                            }
                        }
                    }
                }
                return;
            case 4:
                // Case 4 builds the channel-name search index by walking every large group, every
                // channel group inside it and every channel inside that.
                LiveSearchHelper liveSearchHelper = (LiveSearchHelper) payload;
                liveSearchHelper.getClass();
                // The index is built only while nameIndex is empty, so later calls reuse it.
                // searching marks the build as in progress.
                if (LiveSearchHelper.nameIndex.isEmpty()) {

                    // searching stays true for the whole walk, so other code can tell that the
                    // index is still being built.
                    liveSearchHelper.searching = true;
                    ArrayList groups = LiveChannelStore.getInstance().groups;
                    Iterator groupIt = groups.iterator();
                    while (groupIt.hasNext()) {

                        LargeLiveGroup largeLiveGroup = (LargeLiveGroup) groupIt.next();
                        Iterator channelGroupIt = largeLiveGroup.getLiveChannelGroups().iterator();
                        while (channelGroupIt.hasNext()) {

                            LiveChannelGroup liveChannelGroup = (LiveChannelGroup) channelGroupIt.next();
                            Iterator channelIt = liveChannelGroup.getLiveChannels().iterator();
                            while (channelIt.hasNext()) {

                                LiveChannelItem liveChannelItem = (LiveChannelItem) channelIt.next();
                                // Each channel name is added with the same decoded second
                                // argument. A name that appears in several groups is passed to add
                                // once for each occurrence.
                                LiveSearchHelper.add(liveChannelItem.getChannelName(),
                                        RuntimeGate.decode(encodedValues, 289, 1, 2001));
                            }
                        }
                    }
                    liveSearchHelper.searching = false;
                    PopupWindow popupWindow = liveSearchHelper.popupWindow;
                    // If the search popup is still open after the build, the current query is run
                    // again, so results typed during the build show up.
                    if (popupWindow != null && popupWindow.isShowing()) {

                        liveSearchHelper.showResults(liveSearchHelper.query);
                    }
                }
                return;
            case 5:
                // Case 5 merges the saved sources with the backup dialog's items. LinkedHashSet
                // keeps the saved order first, drops duplicates and appends new items in order:
                // saved [a, b] plus backup [b, c] gives [a, b, c].
                BackupDialog backupDialog = (BackupDialog) payload;
                backupDialog.getClass();
                SavedSourceList sourceHolder = LivePlayActivity.sourceListPopup.sourcePanel.savedSources;
                Set merged = new LinkedHashSet<>(sourceHolder.list);
                merged.addAll(backupDialog.adapter.items);
                // The merged set is not applied here. It is posted to the activity's handler as
                // DispatchRunnable task 3 together with the saved-source holder.
                sourceHolder.activity.handler.post(new DispatchRunnable(backupDialog, 3, merged, sourceHolder));
                return;
            case 6:
                // Case 6 loops on the calling thread until the view's running flag turns false. It
                // blocks that thread for the whole animation, so it must not run on the UI thread.
                MusicLoadingView musicLoadingView = (MusicLoadingView) payload;
                while (true) {

                    if (!musicLoadingView.running) break;
                    // Each frame sets the bar to span from 0 to progressWidth, then asks for a
                    // redraw from off the UI thread through postInvalidate.
                    musicLoadingView.rect.left = 0.0f;
                    musicLoadingView.rect.right = musicLoadingView.progressWidth;
                    musicLoadingView.postInvalidate();
                    try {

                        // Frames are 1000 / frameRate milliseconds apart in integer division: a
                        // frameRate of 25 gives 40 ms, a rate above 1000 gives 0, and a rate of 0
                        // throws ArithmeticException.
                        Thread.sleep(1000 / musicLoadingView.frameRate);
                    } catch (InterruptedException e) {

                        // An interrupt only prints the trace and the loop goes on. The running
                        // flag is the only way to stop it.
                        e.printStackTrace();
                    }
                }
                return;
            case 7:
                String url;
                // Case 7 finds the local prefix and source URL, gets a JSON reply for
                // LiveUrlResolver.cacheDir, derives a play URL from it, applies the JSON,
                // optionally arms the EPG job, and loads the URL.
                LiveUrlResolver liveUrlResolver = (LiveUrlResolver) payload;
                liveUrlResolver.getClass();
                // These four prefixes are decoded once before the try, because several branches
                // below build strings from them.
                String urlStart = DrawGate.decode(encodedValues, 0, 7, 482);
                String queryStart = ViewUtils.decode(encodedValues, 7, 8, 1881);
                String missingFileStart = MetricsStateFlags.decode(encodedValues, 15, 3, 2708);
                String localUrlStart = SdkGate.decode(encodedValues, 18, 8, 1094);
                try {

                    // loadVersion is read before any fetch, so the check after the fetch can tell
                    // whether a newer load began meanwhile.
                    int loadVersion = liveUrlResolver.activity.loadVersion;
                    String sourceUrl = liveUrlResolver.sourceUrl;
                    if (sourceUrl != null && !sourceUrl.isEmpty()) {

                        // With a source URL already set, localPrefix becomes the text after the
                        // last occurrence of one marker, cut before the last occurrence of a
                        // second marker. When the second marker is absent, the whole remainder is
                        // used.
                        int markerIndex = liveUrlResolver.sourceUrl.lastIndexOf(
                                ViewUtils.decode(encodedValues, 26, 1, 3168));
                        if (markerIndex != -1) {

                            String name = liveUrlResolver.sourceUrl.substring(markerIndex + 1);
                            int nameEnd = name.lastIndexOf(
                                    SdkGate.decode(encodedValues, 27, 1, 1024));
                            if (nameEnd != -1) {
                                LiveUrlResolver.localPrefix = name.substring(0, nameEnd);
                            } else {
                                LiveUrlResolver.localPrefix = name;
                            }
                        }
                    } else {

                        // With no source URL, one is derived from cacheDir, taking the prefix from
                        // the second piece of cacheDir split on a separator.
                        if (LiveUrlResolver.cacheDir.contains(MetricsStateFlags.decode(encodedValues, 28, 8, 1195))) {

                            String part = LiveUrlResolver.cacheDir.split(
                                    CallHelper.decode(encodedValues, 36, 8, 3228))[1];
                            int prefixEnd = part.indexOf(ObjectViewHelper.decode(encodedValues, 44, 1, 983));
                            // localPrefix becomes null when the end marker is absent from that
                            // piece.
                            LiveUrlResolver.localPrefix = prefixEnd != -1
                                    ? part.substring(0, prefixEnd) : null;
                            if (LiveUrlResolver.cacheDir.contains(
                                    LiveUtils.decode(encodedValues, 45, 7, 1128))) {

                                // This branch rebuilds sourceUrl from the part of cacheDir before
                                // a marker, a separator, localPrefix and a fixed suffix.
                                String address = LiveUrlResolver.cacheDir;
                                int baseEnd = address.indexOf(
                                        LiveUtils.decode(encodedValues, 52, 7, 744));
                                StringBuilder sourceBuilder =
                                        new StringBuilder()
                                                .append(baseEnd != -1
                                                        ? address.substring(0, baseEnd) : null)
                                                .append(
                                                        SdkGate.decode(encodedValues, 59, 1, 1509))
                                                .append(LiveUrlResolver.localPrefix);

                                String localPath = PlayerHolder.liveCacheDir;
                                sourceBuilder.append(MetricsStateFlags.decode(encodedValues, 60, 3, 392));
                                liveUrlResolver.sourceUrl = sourceBuilder.toString();
                            } else {

                                // Otherwise the source must be a regular file in dataDir named
                                // after localPrefix plus a fixed suffix.
                                File localFile = new File(
                                        PlayerHolder.dataDir,
                                        LiveUrlResolver.localPrefix
                                                + ViewUtils.decode(encodedValues, 63, 3, 1449));
                                // A missing file gives an error toast that names the prefix, and
                                // the task ends before any fetch.
                                if (!localFile.exists() || !localFile.isFile()) {

                                    ToastUtils.show(ToastUtils.TYPE_ERROR,
                                            new StringBuilder(missingFileStart)
                                                    .append(LiveUrlResolver.localPrefix)
                                                    .append(
                                                            DrawGate.decode(
                                                                    encodedValues, 70, 4, 2037))
                                                    .toString());
                                    return;
                                }
                                // The local source URL is built from localUrlStart, dataDir, a
                                // separator, localPrefix and a suffix.
                                liveUrlResolver.sourceUrl = new StringBuilder(localUrlStart)
                                        .append(PlayerHolder.dataDir)
                                        .append(MetricsStateFlags.decode(encodedValues, 66, 1, 1538))
                                        .append(LiveUrlResolver.localPrefix)
                                        .append(LiveUtils.decode(encodedValues, 67, 3, 1460))
                                        .toString();
                            }
                        }
                    }
                    String jsonText;
                    // epgPath and jsCode start empty, so JSON without their keys leaves epgPath failing
                    // the EPG check below and passes an empty jsCode on.
                    String epgPath = "";
                    String jsCode = "";
                    // The reply comes from one of three places. Inline JSON is cacheDir with a
                    // prefix removed. It is fetched through TextFetcher when cacheDir has one
                    // marker but not a second. Otherwise it comes from resolveUrl.
                    if (LiveUrlResolver.cacheDir.startsWith(MetricsStateFlags.decode(encodedValues, 74, 11, 754))) {
                        jsonText = LiveUrlResolver.cacheDir.replace(
                                LiveUtils.decode(encodedValues, 85, 11, 1492),
                                "");
                    } else {

                        if (LiveUrlResolver.cacheDir.contains(
                                DrawGate.decode(encodedValues, 96, 10, 1928))
                                && !LiveUrlResolver.cacheDir.contains(
                                ObjectViewHelper.decode(encodedValues, 106, 8, 1792))) {

                            try {
                                jsonText = com.bumptech.glide.TextFetcher
                                        .fetch(LiveUrlResolver.cacheDir);
                            } catch (Exception e) {
                                jsonText = null;
                                ToastUtils.show(ToastUtils.TYPE_ERROR,
                                        CallHelper.decode(encodedValues, 114, 10, 2011)
                                                + e.getMessage());
                            }

                        } else {

                            jsonText = liveUrlResolver.resolveUrl(LiveUrlResolver.cacheDir);
                        }
                    }
                    // localSuffix receives the raw reply even when it is null or empty.
                    LiveUrlResolver.localSuffix = jsonText;
                    // a newer load started in the meantime makes this result stale
                    if (jsonText != null && !jsonText.isEmpty() && loadVersion >= liveUrlResolver.activity.loadVersion) {

                        // The JSONObject constructor throws JSONException on malformed text. That
                        // exception, like one from any getString on a missing key, is caught at
                        // the end and shown as an error toast.
                        JSONObject json =
                                new JSONObject(jsonText);
                        boolean postToUi = true;
                        // When this key is present, url is read directly, and it is later loaded
                        // on the current thread.
                        if (json.has(MetricsStateFlags.decode(encodedValues, 124, 3, 550))) {

                            postToUi = false;
                            url = json.getString(MetricsStateFlags.decode(encodedValues, 127, 3, 1703));
                        } else {

                            // The second path is taken when a further key is absent or cacheDir
                            // matches either marker. Only when the key is present and neither
                            // marker matches is the URL built locally.
                            if (!json.has(
                                    SdkGate.decode(encodedValues, 130, 4, 612))
                                    || LiveUrlResolver.cacheDir.startsWith(
                                    ViewUtils.decode(encodedValues, 134, 11, 2091))
                                    || LiveUrlResolver.cacheDir.contains(
                                    LiveUtils.decode(encodedValues, 145, 10, 3011))) {

                                // This path needs a URL key and may also carry jsCode. Without the
                                // URL key, an error toast ends the task.
                                if (json.has(
                                        CompatHelper.decode(
                                                encodedValues, 207, 7, 653))) {

                                    url = json.getString(
                                            LiveUtils.decode(encodedValues, 214, 7, 2267));
                                    if (json.has(
                                            SdkGate.decode(encodedValues, 221, 6, 883))) {

                                        jsCode = json.getString(
                                                SdkGate.decode(
                                                        encodedValues, 227, 6, 2561));
                                    }
                                } else {

                                    ToastUtils.show(ToastUtils.TYPE_ERROR,
                                            CompatHelper.decode(encodedValues, 263, 15, 1346));
                                    return;
                                }
                            } else {

                                // The locally built URL is urlStart, the device's IPv4 address, a
                                // separator, EpgParser.localPort and a tail. epgPath is kept for
                                // the EPG job.
                                epgPath = json.getString(
                                        MetricsStateFlags.decode(encodedValues, 155, 4, 816));
                                String localIp =
                                        ScriptBridgeSupport.localIpv4Address(liveUrlResolver.activity);
                                // A fixed fallback stands in when localIpv4Address returns null.
                                if (localIp == null) {
                                    localIp = ActivityStateFlags.decode(encodedValues, 159, 9, 906);
                                }
                                // The tail is cacheDir from a marker to its end. When that marker
                                // is absent, the tail is built from queryStart, localPrefix, a
                                // fixed piece and one query parameter of cacheDir.
                                int tailStart = LiveUrlResolver.cacheDir.indexOf(CompatHelper.decode(encodedValues, 168, 8, 2573));
                                String tail = tailStart != -1
                                        ? LiveUrlResolver.cacheDir.substring(tailStart) :
                                        new StringBuilder(queryStart)
                                                .append(LiveUrlResolver.localPrefix)
                                                .append(LiveUtils.decode(encodedValues, 176, 9, 1958))
                                                .append(Uri.parse(LiveUrlResolver.cacheDir)
                                                        .getQueryParameter(
                                                                DrawGate.decode(encodedValues, 185, 2, 1782)))
                                                .toString();

                                StringBuilder urlBuilder = new StringBuilder(urlStart);
                                urlBuilder.append(localIp)
                                        .append(DrawGate.decode(encodedValues, 187, 1, 2846))
                                        .append(EpgParser.localPort)
                                        .append(tail);

                                String rawUrl = urlBuilder.toString();

                                // String.replace swaps every occurrence of the first decoded piece
                                // in the built URL, not just the first.
                                String fixedUrl = rawUrl.replace(
                                        ViewUtils.decode(encodedValues, 188, 8, 538),
                                        LiveUtils.decode(encodedValues, 196, 11, 2334));

                                postToUi = false;
                                url = fixedUrl;
                            }
                        }
                        // A URL containing this marker is rejected before applyJson, so a rejected
                        // reply changes no player state.
                        if (url.contains(ObjectViewHelper.decode(encodedValues, 233, 8, 1912))) {

                            ToastUtils.show(ToastUtils.TYPE_ERROR,
                                    CompatHelper.decode(encodedValues, 241, 11, 860));
                            return;
                        }
                        liveUrlResolver.activity.getClass();
                        // jsUrl and the applied JSON are set before loading, so the load sees the
                        // new source.
                        ChannelInfoDialog.jsUrl = liveUrlResolver.sourceUrl;
                        LivePlayActivity.applyJson(json);
                        // The EPG parser is armed only when epgPath was read from the JSON and the
                        // URL contains this marker.
                        if (!TextUtils.isEmpty(epgPath)
                                && url.contains(
                                ActivityStateFlags.decode(encodedValues, 252, 11, 2952))) {
                            // refresh runs first, and then the three job fields are written
                            // together inside one block synchronized on the job object.
                            EpgManager epgManager = EpgManager.instance();
                            epgManager.refresh();
                            EpgManager.EpgJob epgJob = epgManager.state;
                            synchronized (epgJob) {
                                epgJob.pending = true;
                                epgJob.localPath = epgPath;
                                epgJob.resolver = liveUrlResolver;
                            }
                        }
                        // started is set on all three URL paths, whichever of them produced the
                        // URL.
                        LivePlayActivity.started = true;
                        // postToUi stays true only on the path that read the URL from the second key.
                        // That URL and jsCode go through a DispatchRunnable on the UI thread, while
                        // the other two paths call loadUrl directly.
                        if (postToUi) {

                            Activity activity = liveUrlResolver.activity;
                            activity.getClass();
                            // This posts DispatchRunnable task 0 with the URL and jsCode to the UI
                            // thread. jsCode is the empty string when the reply had no such key.
                            activity.runOnUiThread(new DispatchRunnable(activity, 0, url, jsCode));
                        } else {

                            // The other two paths call loadUrl on whatever thread runs this task.
                            liveUrlResolver.activity.loadUrl(url);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException at any point in case 7 ends the task after showing this
                    // error with the exception message.
                    ToastUtils.show(ToastUtils.TYPE_ERROR,
                            MetricsStateFlags.decode(encodedValues, 278, 11, 2593)
                                    + e.getMessage());
                }
                return;
            case 8:
                WebPlayerClient webClient = (WebPlayerClient) payload;
                // This only dereferences webView, so a null webView throws NullPointerException.
                // Nothing else happens.
                webClient.webView.getClass();
                return;
            case 9:
                // Case 9 cancels the previous toast before replacing it, so toasts replace each
                // other instead of queueing, and then shows the payload view briefly.
                Toast toast = ToastUtils.toast;
                if (toast != null) {
                    toast.cancel();
                }
                ToastUtils.toast = new Toast(ToastUtils.app);

                ToastUtils.toast.setDuration(Toast.LENGTH_SHORT);
                ToastUtils.toast.setView((View) payload);
                ToastUtils.toast.show();
                return;
            case 10:
                // Case 10 loads the site named by the payload string, passing null as the second
                // argument.
                BaseActivity.loadSite((String) payload, null);
                return;
        }
    }

    /**
     * Whether case 7 resolves the channel address url (the tests it makes on it): the address names
     * a script, holds an inline JSON reply, or names a JSON source that it fetches.
     */
    public static boolean resolves(String url) {
        // Uses the same decode arguments as the branches in case 7. Because && binds tighter than
        // ||, the exclusion applies only to the third test: a URL that passes the first or second
        // test resolves even if it contains the excluded marker.
        return url.contains(MetricsStateFlags.decode(encodedValues, 28, 8, 1195))
                || url.startsWith(MetricsStateFlags.decode(encodedValues, 74, 11, 754))
                || url.contains(DrawGate.decode(encodedValues, 96, 10, 1928))
                && !url.contains(ObjectViewHelper.decode(encodedValues, 106, 8, 1792));
    }

    /**
     * Table passed to every decode call in this class. Those calls supply all toast texts, JSON
     * keys and URL markers used above.
     */
    private static final short[] encodedValues = {394, 406, 406, 402, 472, 461, 461, 1910, 1842, 1836, 1888, 1910,
            1843, 1834, 1910, 28094, 26858, 22692, 1056, 1071, 1066, 1059, 1148, 1129, 1129, 1129, 3151, 1070, 1156,
            1216, 1246, 1170, 1156, 1217, 1240, 1156, 3251, 3319, 3305, 3237, 3251, 3318, 3311, 3251, 1017, 1095,
            1027, 1093, 1055, 1037, 1034, 1095, 711, 643, 709, 671, 653, 650, 711, 1482, 422, 482, 507, 1415, 1475,
            1498, 1581, 1434, 1502, 1479, -30993, 24793, 25202, 18691, 665, 647, 715, 735, 664, 641, 669, 668, 712, 733,
            733, 1471, 1441, 1517, 1529, 1470, 1447, 1467, 1466, 1518, 1531, 1531, 1959, 2019, 2045, 1969, 1957, 2018,
            2043, 2023, 2022, 1959, 1839, 1899, 1909, 1849, 1839, 1898, 1907, 1839, -31636, 21517, 30858, 30983, 30984,
            24647, 24298, -29954, 2017, 2043, 595, 596, 586, 1746, 1749, 1739, 521, 599, 529, 604, 2112, 2142, 2066,
            2054, 2113, 2136, 2116, 2117, 2065, 2052, 2052, 3052, 2984, 2998, 3066, 3054, 2985, 2992, 2988, 2989, 3052,
            861, 771, 837, 776, 955, 952, 957, 932, 954, 932, 954, 932, 955, 2594, 2662, 2680, 2612, 2594, 2663, 2686,
            2594, 1928, 1995, 1941, 2003, 1950, 1945, 1999, 1986, 1947, 1695, 1682, 2852, 565, 625, 623, 547, 565, 624,
            617, 565, 2353, 2421, 2411, 2343, 2353, 2410, 2413, 2355, 2420, 2413, 2353, 762, 744, 751, 763, 740, 744,
            762, 2220, 2238, 2233, 2221, 2226, 2238, 2220, 793, 768, 784, 796, 791, 790, 2667, 2674, 2658, 2670, 2661,
            2660, 1879, 1811, 1805, 1857, 1879, 1810, 1803, 1879, 822, 815, -32186, 25712, -29560, 21890, 30168, 21209,
            22757, 26300, 26132, 2983, 3043, 3069, 2993, 2983, 3068, 3067, 2981, 3042, 3067, 2983, -30058, 21404, 21703,
            24315, 25192, 26428, 22386, 1335, 1328, 1326, 26452, 1327, 1393, 1335, 1402, 2635, 2642, -29893, 27917,
            -30314, 23031, 23460, 20888, 21264, -30972, 2561, 1931, 23236, 26931, -28334, 18749, -30645, 29106, 21793,
            -28834, 19413, -30045, 22473, -29258, 19428, 32676, 24427, 27804, -27395, 26037, 21929, 20622, -29967, 28039,
            23963, 22716, -32061, 17553, 28881, 22296, 25839, -25458, 2735, 2746, 2733, 30201, 20914, 841, 860, 843,
            31775, 22612, 19766, 31094, 22642, 27525, -27676, 21374, 28039, 24583, 19318, 23846, 25567, 28255, 17710,
            17890, 29090, 24272, 27943, -27322, 867, 882, 882, 31793, 22650, 24203, 22540, 28498, -24752, -31389,
            -24613, -2648, 25031, 23948, 21918, 22674, -31361, 23489, 32744, -25146, -2648, -32429, 28841, 24234, -2651};
}
