package com.github.tvbox.osc.ui.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.east.android.zlive.ZLives;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.Epginfo;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.ThemeColorsItem;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.player.LivePlayerListener;
import com.github.tvbox.osc.player.LiveVideoView;
import com.github.tvbox.osc.player.controller.LiveController;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.orhanobut.hawk.Hawk;
import com.player.kuuu.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.compat.ReplayChannelTask;
import app.compat.SettingSwitch;
import app.compat.DispatchRunnable;
import app.compat.LiveProgressTask;
import app.live.ApiConfig;
import app.live.CryptoUtils;
import app.live.EpgParser;
import app.compat.TaskRunnable;
import app.live.JsEngine;
import app.live.LiveUrlResolver;
import app.player.PlayerSettings;
import app.live.adapter.LiveSettingAdapter;
import app.live.ThemeDrawables;
import app.live.adapter.ChannelView;
import app.live.adapter.ChannelListAdapter;
import app.live.adapter.TrackAdapter;
import app.live.adapter.DisplayOptionsAdapter;
import app.live.dialog.ChannelInfoDialog;
import app.live.dialog.ContainerHolder;
import app.live.dialog.CrashDialog;
import app.live.dialog.DelayedActionTask;
import app.live.dialog.LiveAddressDialog;
import app.live.dialog.LiveChannelHolder;
import app.live.dialog.LiveSearchHelper;
import app.live.dialog.TrackSelectDialog;
import dialog.LiveSettingDialog;
import app.live.dialog.SourceListPopup;
import app.live.dialog.GroupListScrollListener;
import app.live.dialog.ChannelListScrollListener;
import app.live.dialog.EpgListScrollListener;
import app.live.dialog.TimeShiftBar;
import app.live.dialog.RuntimeGate;
import app.live.util.GridSpacingDecoration;
import dialog.OptionsPanelDialog;
import app.live.dialog.UpdateDialog;
import app.task.TaskExecutor;
import compat.LivePlayTask;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The live screen: the channel groups and channels of the selected sources on the left, the
 * chosen channel playing full screen in a DKPlayer VideoView, an info bar with the channel's EPG
 * at the bottom. LivePlayTask loads the sources (mode 3) off the UI thread and restores the last
 * channel (mode 2); the remote's keys switch channels and open the lists and dialogs.
 */
public class LivePlayActivity extends BaseActivity implements Handler.Callback {
    /** The running screen; set in init(), cleared in onDestroy(). */
    public static LivePlayActivity instance;
    /** The channel panel (group and channel lists) of the running screen. */
    public static ContainerHolder containerHolder;
    /** Adapter of the channel list; its currentChannel is the playing channel. */
    public static ChannelListAdapter channelAdapter;
    /** Settings popup controller (address groups, options). */
    public static SourceListPopup sourceListPopup;
    public static LiveChannelHolder channelHolder;
    public static LiveController liveController;
    /** Time-shift seek bar and its popup. */
    public static TimeShiftBar timeShiftBar;
    public static LiveSettingDialog settingDialog;
    public static View trackPanel;
    public static TextView sharedTextView;
    public static String sharedText;
    public static boolean statusFlag;
    /** Channel names whose EPG request is pending, so each is asked for once. */
    public static final HashSet sharedSet = new HashSet();
    /** Channel name -> channel, of all loaded groups. */
    public static final HashMap channelMap = new HashMap();
    /** EPG file index of the current day (name -> path), cleared when the XMLTV cache is rebuilt. */
    public static final HashMap epgCache = new HashMap();
    /** Programmes shown for the current channel. */
    public static final ArrayList epgItems = new ArrayList();
    /** Channel name -> its programme list. */
    public static final HashMap epgMap = new HashMap();
    public static boolean started;
    /** Text of the time-shift overlay. */
    public static String progressText;
    /** Url of the last channel played, kept over a reload. */
    public static String lastUrl;
    /** Url now handed to the player. */
    public static String LIVE_URL;
    /** Tag sent with the dialog-closed events. */
    public static String defaultTag;
    /** Message of the last playback error. */
    public static String errorMessage;

    public Handler handler;
    public DisplayMetrics displayMetrics;
    public LiveVideoView videoView;
    public LiveVideoView player;
    public LiveController controller;
    public PlayerEventBridge playerEventListener;
    public SimpleWebView webView;
    public Map headers;
    public LiveUrlResolver liveUrlResolver;
    public LivePlayTask task;
    public DelayedActionTask delayedTask;
    /** Plays the channel whose number was typed (digit keys). */
    public DelayedActionTask numberTask;
    /** Channel search (SEARCH key), made on its first use. */
    public LiveSearchHelper searchHelper;
    public GroupListScrollListener groupScrollListener;
    public ChannelListScrollListener channelScrollListener;
    public SettingSwitch settingSwitch;
    public ReplayChannelTask replayTask;
    public ZLives zLives;
    /** The display panel (DisplayOptionsAdapter) and the clear-cache menu (TrackAdapter), made at their first open. */
    public OptionsPanelDialog displayDialog;
    public OptionsPanelDialog cacheDialog;
    public LinearLayout containerLayout;
    public LinearLayout infoBar;
    public View containerView;
    public View sliderView;
    public Animator sliderAnimator;
    public ImageView imageView;
    public TextView titleView;
    public TextView textView;
    public TextView infoTextView;
    public TextView liveTitle;
    public TextView subtitleView;
    public TextView overlayView;
    public TextClock textClock;
    public MusicLoadingView loadingView;
    public String statusText;
    /** 0 idle, 1 loading, 2 playing, 3 error. */
    public int liveState;
    /** 4 while the saved sources changed and were not loaded again; kept apart from the playback states. */
    public int liveMode;
    public int currentIndex;
    /** Raised on every new playback request; resolver results of older requests are dropped. */
    public int loadVersion;
    private boolean livePlaying;
    /** When the last digit of a channel number was typed. */
    private long digitTime = -1500L;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_play;
    }

    @Override
    public void init() {
        instance = this;
        handler = new Handler(Looper.getMainLooper(), this);
        displayMetrics = getResources().getDisplayMetrics();
        videoView = player = findViewById(R.id.mVideoView);
        containerLayout = findViewById(R.id.live_container);
        infoBar = findViewById(R.id.live_info);
        containerView = findViewById(R.id.live_loading);
        sliderView = findViewById(R.id.live_slider);
        imageView = findViewById(R.id.live_logo);
        titleView = findViewById(R.id.tv_channel_name);
        textView = findViewById(R.id.tv_channel_num);
        infoTextView = findViewById(R.id.tv_current_program);
        liveTitle = findViewById(R.id.tv_next_program);
        subtitleView = findViewById(R.id.tv_subtitle);
        overlayView = findViewById(R.id.tv_progress);
        textClock = findViewById(R.id.tv_clock);
        loadingView = findViewById(R.id.live_music_loading);
        sharedTextView = findViewById(R.id.tv_status);
        trackPanel = findViewById(R.id.live_track_panel);

        playerEventListener = new PlayerEventBridge(this);
        controller = liveController = new LiveController(this);
        videoView.setPlayerFactory(new PlayerFactory<AbstractPlayer>() {
            @Override
            public AbstractPlayer createPlayer(android.content.Context context) {
                // the player-type list (LiveSettingAdapter mode 4): type 1 IJK, else EXO
                PlayerSettings.decodeType = ApiConfig.getInstance().getPlayerType();
                AbstractPlayer mediaPlayer = PlayerSettings.decodeType == 1 ? new IjkmPlayer(context) : new EXOmPlayer(context);
                channelAdapter.player = mediaPlayer;
                return mediaPlayer;
            }
        });
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(playerEventListener);

        CustomRecyclerView groupView = findViewById(R.id.mGroupGridView);
        ChannelView channelView = findViewById(R.id.mChannelGridView);
        CustomRecyclerView epgView = findViewById(R.id.mEpgGridView);
        containerHolder = new ContainerHolder(this, groupView, channelView);
        controller.containerHolder = containerHolder;
        channelAdapter = containerHolder.channelAdapter;
        channelHolder = new LiveChannelHolder(this, epgView);
        sourceListPopup = new SourceListPopup(this);
        timeShiftBar = new TimeShiftBar(this);
        delayedTask = channelHolder.hidePopupTask;
        numberTask = new DelayedActionTask(channelHolder, 1);
        channelScrollListener = new ChannelListScrollListener(channelHolder);
        groupScrollListener = new GroupListScrollListener(channelHolder);
        groupView.addOnScrollListener(groupScrollListener);
        channelView.addOnScrollListener(channelScrollListener);
        epgView.addOnScrollListener(new EpgListScrollListener(channelHolder));
        liveUrlResolver = new LiveUrlResolver(this);
        // the engine that runs the channels' scripts (startPlayback -> TaskRunnable 7)
        JsEngine.ensureInstance(this);
        replayTask = new ReplayChannelTask(this);
        reloadChannels();
        TaskExecutor.execute(new LivePlayTask(this, 5));
        // the update check (the dialog opens itself when UpdateChecker finds a required update), then the last crash's report
        new UpdateDialog(this);
        String crash = App.takeCrashReport();
        if (crash != null) {
            CrashDialog crashDialog = new CrashDialog(this);
            ((TextView) crashDialog.findViewById(R.id.Crash_text)).setText(crash);
            crashDialog.show();
        }
    }

    /** Loads the channels of the selected sources again (off the UI thread). */
    public final void reloadChannels() {
        task = new LivePlayTask(this, 3);
        TaskExecutor.execute(task);
    }

    /** Called once a source was (re)loaded or its cache removed: loads the selected sources again and shows their channels. */
    public final void refreshChannels(int mode) {
        reloadChannels();
    }

    public final void refreshChannels() {
        refreshChannels(0);
    }

    /** Plays the channel at (channel, group) with the given source (index in its urls). */
    public final void startPlayback(int channelIndex, int groupIndex, int sourceIndex, boolean reverse) {
        ArrayList channels = ContainerHolder.channelsOf(groupIndex, sourceIndex);
        if (channels.isEmpty()) {
            return;
        }
        if (channelIndex < 0) {
            channelIndex = reverse ? channels.size() - 1 : 0;
        }
        if (channelIndex >= channels.size()) {
            channelIndex = reverse ? channels.size() - 1 : 0;
        }
        LiveChannelItem item = (LiveChannelItem) channels.get(channelIndex);
        // past the channel's last source playback wraps to its first, as getUrl() falls back
        int sources = item.getUrls().size();
        if (sourceIndex < 0 || sourceIndex >= sources) {
            sourceIndex = 0;
        }
        item.setSourceIndex(sourceIndex);
        // a user's switch (or the retry itself) ends a pending retry of the channel that failed
        channelHolder.handler.removeCallbacks(channelHolder.retry);
        // the playing channel, which LivePlayTask 2 plays again after a reload or a new start
        Hawk.put(RuntimeGate.decode(LivePlayTask.encodedShorts, 160, 27, 2489), groupIndex);
        Hawk.put(MetricsStateFlags.decode(LivePlayTask.encodedShorts, 187, 21, 2703), channelIndex);
        Hawk.put(ViewUtils.decode(LivePlayTask.encodedShorts, 208, 23, 1327), sourceIndex);
        ContainerHolder.groupIndex = groupIndex;
        ContainerHolder.channelIndex = channelIndex;
        ContainerHolder.selectedGroup = groupIndex;
        ContainerHolder.selectedChannel = channelIndex;
        ContainerHolder.selectedSource = sourceIndex;
        LiveChannelHolder.groupIndex = groupIndex;
        LiveChannelHolder.channelIndex = channelIndex;
        LiveChannelHolder.chanIndex = channelIndex;
        LiveChannelHolder.sourceIndex = sourceIndex;
        channelAdapter.currentChannel = item;
        channelHolder.playingChannel = item;
        ContainerHolder.groupKey = groupIndex;
        ContainerHolder.groupFallback = sourceIndex;
        ContainerHolder.liveOffset = System.currentTimeMillis() / 1000;
        ContainerHolder.windowLength = 0;
        ChannelListAdapter.seekbackEnabled = false;
        ContainerHolder.playingRow = channelIndex;
        channelAdapter.selectedPosition = channelIndex;
        channelAdapter.notifyDataSetChanged();
        currentIndex = channelIndex;
        titleView.setText(sources > 1 ? item.getChannelName() + "  " + (sourceIndex + 1) + "/" + sources
                : item.getChannelName());
        textView.setText(String.valueOf(item.getChannelNum()));
        clearEpgView();
        loadEpg(item, 3, new java.util.Date());
        showInfo();
        loadVersion++;
        lastUrl = item.getUrl();
        LiveChannelGroup group = (LiveChannelGroup) LiveChannelHolder.channels.get(groupIndex);
        if (group.getGroupHostIp() != null) {
            // the group's host IP: the host of the address resolves to it
            new DispatchRunnable(this, 2, android.net.Uri.parse(lastUrl).getHost(), group).run();
        }
        // a channel named in a site config, or an address that names a script, holds a JSON reply
        // or names a JSON source, is resolved by TaskRunnable 7; a stream address plays as it is
        String[] site = ViewUtils.lookupSiteArray(item.getChannelName());
        if (site != null && !site[0].isEmpty() || TaskRunnable.resolves(lastUrl)) {
            LiveUrlResolver.cacheDir = lastUrl;
            liveUrlResolver.sourceUrl = site != null ? site[0] : null;
            TaskExecutor.execute(new TaskRunnable(liveUrlResolver, 7));
            return;
        }
        headers = null; // an earlier resolved channel's headers go with its stream only
        loadUrl(lastUrl);
    }

    /** Plays {@code item} (row {@code position} of its group), or {@code url} when given. */
    public final void selectChannel(LiveChannelItem item, int position, String url) {
        ArrayList groups = LiveChannelHolder.channels;
        for (int group = 0; group < groups.size(); group++) {
            ArrayList channels = ContainerHolder.channelsOf(group, 0);
            int index = channels.indexOf(item);
            if (index < 0 && position >= 0 && position < channels.size() && channels.get(position) == item) {
                index = position;
            }
            if (index >= 0) {
                startPlayback(index, group, 0, false);
                if (url != null && !url.isEmpty()) {
                    loadUrl(url);
                }
                return;
            }
        }
        if (url != null && !url.isEmpty()) {
            loadUrl(url);
        }
    }

    /**
     * Shows the programmes of {@code item} for {@code date}, read from the day's EPG cache the
     * first time (none when it has none). {@code days} is how many days the list may span.
     */
    public final void loadEpg(LiveChannelItem item, int days, java.util.Date date) {
        if (item == null) {
            return;
        }
        String name = item.getChannelName();
        if (!epgMap.containsKey(name)) {
            epgMap.put(name, EpgParser.programmesOf(name, date));
        }
        if (channelAdapter.currentChannel == item) {
            updateEpgView();
        }
    }

    /**
     * A programme row chosen: a past one of a channel with catch-up plays from the catch-up address
     * of its start and end.
     */
    public final void playProgramme(Epginfo programme) {
        LiveChannelItem item = channelAdapter.currentChannel;
        if (item == null || !item.getCanShiYi() || programme.endTimeMillis > System.currentTimeMillis()) {
            return;
        }
        ContainerHolder.liveOffset = programme.endTimeMillis / 1000;
        ChannelListAdapter.seekbackEnabled = true;
        new LiveProgressTask(0, this, CryptoUtils.buildPlaybackUrl(item, programme.startTimeMillis / 1000, false)).run();
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the time-shift bar of a channel with catch-up when time shift is on: the last 24 hours,
     * at the live edge (LiveProgressTask 1 sets the window; nothing new is loaded until a seek).
     */
    private void showTimeShift() {
        LiveChannelItem item = channelAdapter.currentChannel;
        if (item == null || !item.getCanShiYi() || !ApiConfig.getInstance().isTimeShiftSupported()) {
            return;
        }
        new LiveProgressTask(1, this, null).run();
        ContainerHolder.liveOffset = ContainerHolder.windowEnd;
        timeShiftBar.seekBar.setProgress((int) ContainerHolder.windowLength);
        timeShiftBar.show();
    }

    /** Shows {@code text} over the picture for a few seconds ({@code type} 4: an error). */
    public final void showMessage(int type, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        overlayView.setText(text);
        overlayView.setTextColor(type == 4 ? 0xFFFF5252 : 0xFFFFFFFF);
        overlayView.setVisibility(View.VISIBLE);
        handler.postDelayed(() -> overlayView.setVisibility(View.GONE), 3000L);
    }

    /** ContainerHolder.player's name for {@link #startPlayback(int, int, int, boolean)}. */
    public final void playChannel(int groupIndex, int channelIndex, int sourceIndex, boolean reverse) {
        startPlayback(channelIndex, groupIndex, sourceIndex, reverse);
    }

    /** Plays the current channel again with the given source. */
    public final void reloadChannel(int groupIndex, int channelIndex, int sourceIndex, boolean restart,
            boolean reverse) {
        if (restart && videoView != null) {
            videoView.release();
        }
        startPlayback(channelIndex, groupIndex, sourceIndex, reverse);
    }

    /** Hands the url to the player; may be called from any thread. */
    public final void loadUrl(String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> loadUrl(url));
            return;
        }
        if (url == null || url.isEmpty() || videoView == null) {
            return;
        }
        LIVE_URL = url;
        liveState = 1;
        setLivePlaying(false);
        if (webView != null) {
            CompatHelper.resetWebView(webView);
        }
        videoView.release();
        if (headers != null && !headers.isEmpty()) {
            videoView.setUrl(url, headers);
        } else {
            videoView.setUrl(url);
        }
        videoView.start();
    }

    /** Starts (or resumes) the player on the url it holds. */
    public final void startPlayback() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    /** The web-view player's url: the native player stops while the page plays. */
    public final void setPlayUrl(String url) {
        LIVE_URL = url;
        if (videoView != null) {
            videoView.release();
        }
    }

    /** Takes the request headers of a resolved source description. */
    public static void applyJson(JSONObject json) {
        LivePlayActivity activity = instance;
        if (activity == null || json == null) {
            return;
        }
        HashMap map = new HashMap();
        ChannelInfoDialog.userAgent = ChannelInfoDialog.host = null;
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            Object value = json.opt((String) keys.next());
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator names = object.keys();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    map.put(name, object.optString(name));
                    if ("User-Agent".equalsIgnoreCase(name)) {
                        ChannelInfoDialog.userAgent = object.optString(name);
                    } else if ("Host".equalsIgnoreCase(name)) {
                        ChannelInfoDialog.host = object.optString(name);
                    }
                }
            }
        }
        activity.headers = map;
        ChannelInfoDialog.headers = map.toString();
    }

    public static Integer[] createIndexArray(int size) {
        Integer[] array = new Integer[Math.max(0, size)];
        for (int i = 0; i < array.length; i++) {
            array[i] = i;
        }
        return array;
    }

    /** Static set-up run once per process before the screen shows. */
    public static void initLivePlay() {
        started = false;
        channelMap.clear();
        epgMap.clear();
        epgItems.clear();
        sharedSet.clear();
    }

    /** Clears what a previous screen left in the static state. */
    public static void initLivePlayExtra() {
        epgCache.clear();
        lastUrl = null;
        LIVE_URL = null;
        errorMessage = null;
        progressText = null;
    }

    public final boolean isLivePlayReady() {
        return started && !LiveChannelHolder.channels.isEmpty();
    }

    public final void bindTextView(TextView view) {
        sharedTextView = view;
        if (sharedText != null) {
            view.setText(sharedText);
        }
    }

    /** Shows the status line (source / decoder) when statusFlag is set. */
    public final void refreshState() {
        if (sharedTextView == null) {
            return;
        }
        if (statusFlag && statusText != null) {
            sharedText = statusText;
            sharedTextView.setText(statusText);
            sharedTextView.setVisibility(View.VISIBLE);
        } else {
            sharedTextView.setVisibility(View.GONE);
        }
    }

    public final void updateState() {
        refreshState();
        showInfo();
    }

    public final void refresh() {
        containerHolder.refresh();
    }

    public final void refreshAll() {
        containerHolder.refresh();
        updateEpgView();
        refreshState();
    }

    public final void reload() {
        startPlayback(ContainerHolder.channelIndex, ContainerHolder.groupIndex, ContainerHolder.selectedSource, false);
    }

    public final void resetView() {
        containerLayout.setVisibility(View.GONE);
        infoBar.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        trackPanel.setVisibility(View.GONE);
        timeShiftBar.hide();
    }

    public final void clearEpgView() {
        epgItems.clear();
        channelHolder.programmes.liveData.setValue(new ArrayList());
        infoTextView.setText(null);
        liveTitle.setText(null);
    }

    /** Shows the programmes known for the playing channel. */
    public final void updateEpgView() {
        LiveChannelItem item = channelAdapter.currentChannel;
        if (item == null) {
            return;
        }
        ArrayList programmes = (ArrayList) epgMap.get(item.getChannelName());
        epgItems.clear();
        if (programmes != null) {
            epgItems.addAll(programmes);
        }
        channelHolder.programmes.liveData.setValue(new ArrayList(epgItems));
        // the info bar: the programme on now and the one after it
        long now = System.currentTimeMillis();
        int current = 0;
        while (current < epgItems.size() && ((Epginfo) epgItems.get(current)).endTimeMillis <= now) {
            current++;
        }
        boolean onNow = current < epgItems.size() && ((Epginfo) epgItems.get(current)).startTimeMillis <= now;
        infoTextView.setText(onNow ? String.valueOf(epgItems.get(current)) : null);
        liveTitle.setText(onNow && current + 1 < epgItems.size() ? String.valueOf(epgItems.get(current + 1)) : null);
    }

    /** After a cache was cleared: 0/1 source caches -> reload sources, else the EPG is rebuilt. */
    public final void onCacheCleared(int type) {
        if (type == 0 || type == 1) {
            reloadChannels();
        } else {
            epgMap.clear();
            epgCache.clear();
            clearEpgView();
        }
    }

    public final void setLiveMode(int mode) {
        liveMode = mode;
    }

    /** Loads the saved sources again when they changed (the address dialog closed). */
    private void reloadChangedSources() {
        if (liveMode == 4) {
            liveMode = 0;
            reloadChannels();
        }
    }

    /** Shows the loading bar (sliding) while a channel starts, hides it once it plays. */
    public final void setLivePlaying(boolean playing) {
        if (playing) {
            liveState = 2;
            overlayView.setVisibility(View.GONE);
        }
        if (playing == livePlaying && sliderAnimator != null == !playing) {
            return;
        }
        livePlaying = playing;
        containerView.setVisibility(playing ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(playing ? View.GONE : View.VISIBLE);
        new LivePlayTask(this, playing ? 0 : 1).run();
    }

    /** Events of the dialogs: 2/5 the address dialog closed, 3 play the given url. */
    public final void notifyLiveEvent(int what, String tag) {
        handler.obtainMessage(what, tag).sendToTarget();
    }

    public final void sendMessage(int what, String value) {
        handler.obtainMessage(what, value).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 2:
            case 5:
                reloadChangedSources();
                return true;
            case 3:
                // the address dialog closed: its changed sources are loaded before playing on
                reloadChangedSources();
                String url = (String) message.obj;
                loadUrl(url != null && !url.isEmpty() ? url : lastUrl);
                return true;
            default:
                return false;
        }
    }

    /** Closes the live screen, handing resultCode and the address to the screen that opened it. */
    public final void finishLive(int resultCode, String address) {
        setResult(resultCode, new Intent().setData(android.net.Uri.parse(address)));
        finish();
    }

    /** Ends the process and starts the app again from its launcher screen. */
    public final void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Process.killProcess(Process.myPid());
    }

    /** Colour of the chosen row's text: the text colour of the stored theme's style (ThemeDrawables.themeColors). */
    public final int getHighlightColor() {
        int theme = ApiConfig.instance().getThemeIndex();
        // Outside 0..9 the theme is 6, as ThemeDrawables.applyTheme takes it.
        ThemeColorsItem item = (ThemeColorsItem) ThemeDrawables.themeColors.get(theme < 0 || theme > 9 ? 6 : theme);
        TypedArray style = obtainStyledAttributes(item.style, new int[]{android.R.attr.textColor});
        int color = style.getColor(0, 0xFF4FC3F7);
        style.recycle();
        return color;
    }

    /** Colour of an unselected row text. */
    public final int getNormalColor() {
        return 0xFFFFFFFF;
    }

    private void showInfo() {
        infoBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideInfo);
        handler.postDelayed(hideInfo, 5000L);
    }

    private final Runnable hideInfo = () -> infoBar.setVisibility(View.GONE);

    /** Opens the channel panel, with the playing channel's programme list beside it when {@code guide}. */
    private void showChannelPanel(boolean guide) {
        findViewById(R.id.mEpgGridView).setVisibility(guide ? View.VISIBLE : View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        containerHolder.refresh();
        // hides itself after the timeout that moving in its lists restarts
        channelHolder.refreshPosition();
    }

    /** A dialog that holds a list of the live screen (the display panel, the clear-cache menu). */
    private OptionsPanelDialog listDialog(RecyclerView.Adapter adapter) {
        OptionsPanelDialog dialog = new OptionsPanelDialog(this, R.style.CustomDialogStyleDim);
        dialog.setContentView(R.layout.dialog_track);
        dialog.setCanceledOnTouchOutside(true);
        CustomRecyclerView list = dialog.findViewById(R.id.track_GridView);
        list.addItemDecoration(new GridSpacingDecoration());
        list.setAdapter(adapter);
        return dialog;
    }

    private ArrayList labels(int arrayId) {
        return new ArrayList(Arrays.asList(getResources().getStringArray(arrayId)));
    }

    /**
     * Adds a digit to the channel number being typed and shows it; a pause of 1.5 s without another
     * digit plays the channel of that number (DelayedActionTask type 1 reads chanIndex then).
     */
    private void typeDigit(int digit) {
        long now = SystemClock.uptimeMillis();
        boolean typing = now - digitTime < 1500L;
        digitTime = now;
        LiveChannelHolder.chanIndex = typing ? LiveChannelHolder.chanIndex * 10 + digit : digit;
        textView.setText(String.valueOf(LiveChannelHolder.chanIndex));
        showInfo();
        channelHolder.handler.removeCallbacks(numberTask);
        channelHolder.handler.postDelayed(numberTask, 1500L);
    }

    private void switchChannel(int step) {
        ArrayList channels = ContainerHolder.channelsOf(ContainerHolder.groupIndex, ContainerHolder.selectedSource);
        if (channels.isEmpty()) {
            return;
        }
        int next = (ContainerHolder.channelIndex + step + channels.size()) % channels.size();
        startPlayback(next, ContainerHolder.groupIndex, 0, step < 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && containerLayout.getVisibility() != View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    switchChannel(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    switchChannel(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (LiveChannelHolder.channels.isEmpty()) {
                        new LiveAddressDialog(this).show();
                    } else {
                        showChannelPanel(false);
                    }
                    return true;
                case KeyEvent.KEYCODE_GUIDE:
                    showChannelPanel(true);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    showTimeShift();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    sourceListPopup.show();
                    return true;
                case KeyEvent.KEYCODE_SETTINGS:
                    new AlertDialog.Builder(this).setItems(R.array.settings_lists,
                            (dialog, which) -> LiveSettingAdapter.open(this, which)).show();
                    return true;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (displayDialog == null) {
                        displayDialog = listDialog(new DisplayOptionsAdapter(this, labels(R.array.display_options)));
                    }
                    // its marked row in the colour of the theme chosen since it last showed
                    ((RecyclerView) displayDialog.findViewById(R.id.track_GridView)).getAdapter().notifyDataSetChanged();
                    displayDialog.show();
                    return true;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (cacheDialog == null) {
                        TrackAdapter menu = new TrackAdapter();
                        menu.activity = this;
                        menu.items = labels(R.array.clear_cache_items);
                        cacheDialog = listDialog(menu);
                    }
                    cacheDialog.show();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showInfo();
                    return true;
                case KeyEvent.KEYCODE_INFO:
                    if (channelAdapter.currentChannel != null) {
                        new ChannelInfoDialog(this).show();
                    }
                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                    if (searchHelper == null) {
                        searchHelper = new LiveSearchHelper(this);
                    }
                    searchHelper.show(containerLayout);
                    return true;
                case KeyEvent.KEYCODE_CAPTIONS:
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    new TrackSelectDialog(this, videoView);
                    return true;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    typeDigit(event.getKeyCode() - KeyEvent.KEYCODE_0);
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
            return;
        }
        if (sourceListPopup.settingsPopup != null && sourceListPopup.settingsPopup.isShowing()) {
            sourceListPopup.settingsPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen(true, getWindow().getDecorView());
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.release();
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Player events of the native player (state changes) and of the web-view player
     * (PlayerEventListener): shows or hides the loading bar and switches source on errors.
     */
    public static final class PlayerEventBridge implements LivePlayerListener,
            VideoView.OnStateChangeListener {
        public final LivePlayActivity activity;
        public SimpleWebView webView;

        public PlayerEventBridge(LivePlayActivity activity) {
            this.activity = activity;
        }

        public void setWebView(SimpleWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onError() {
            errorMessage = LIVE_URL;
            activity.liveState = 3;
            // the retry plays the channel's next source
            channelHolder.showError(0, 0, ContainerHolder.channelIndex, ContainerHolder.groupIndex,
                    ContainerHolder.selectedSource + 1);
        }

        @Override
        public void onCompletion() {
            activity.loadUrl(LIVE_URL);
        }

        @Override
        public void onInfo(int what, int extra) {
            // the web-view player reports 701 when its page starts loading and 3 once it plays
            if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_START) {
                activity.setLivePlaying(false);
            } else if (what == AbstractPlayer.MEDIA_INFO_RENDERING_START) {
                activity.setLivePlaying(true);
            }
        }

        @Override
        public void onPrepared() {
            activity.setLivePlaying(true);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        /** The web-view player's frame rate and audio track, shown by the channel info. */
        @Override
        public void onFps(int fps) {
            activity.videoView.onFps(fps);
        }

        @Override
        public void onAudioTrack(String audioTrack) {
            activity.videoView.onAudioTrack(audioTrack);
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            if (playState == VideoView.STATE_ERROR) {
                onError();
            }
        }
    }
}
