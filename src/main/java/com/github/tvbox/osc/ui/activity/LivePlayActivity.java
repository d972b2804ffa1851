package com.github.tvbox.osc.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.east.android.zlive.ZLives;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.SiteSpider;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.LivePlayerListener;
import com.github.tvbox.osc.player.LiveVideoView;
import com.github.tvbox.osc.player.controller.LiveController;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.github.tvbox.osc.ui.tv.live.SimpleWebView;
import com.player.kuuu.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.compat.CompatSlot;
import app.compat.ConfigKey;
import app.live.LiveUrlResolver;
import app.live.adapter.ChannelView;
import app.live.adapter.PlayerController;
import app.live.dialog.ContainerHolder;
import app.live.dialog.CrashDialog;
import app.live.dialog.DelayedActionTask;
import app.live.dialog.LiveAddressDialog;
import app.live.dialog.LiveChannelHolder;
import dialog.LiveSettingDialog;
import app.live.dialog.LivePlayController;
import app.live.dialog.OwnerScrollListener1;
import app.live.dialog.OwnerScrollListener2;
import app.live.dialog.ReleasableHolder;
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
public class LivePlayActivity extends SiteSpider implements Handler.Callback {
    /** The running screen; set in init(), cleared in onDestroy(). */
    public static LivePlayActivity instance;
    /** The channel panel (group and channel lists) of the running screen. */
    public static ContainerHolder containerHolder;
    public static ContainerHolder currentPlayer;
    public static ContainerHolder playerHolder;
    public static ContainerHolder holder;
    /** Adapter of the channel list; its currentChannel is the playing channel. */
    public static PlayerController channelState;
    /** Settings popup controller (address groups, options). */
    public static LivePlayController playbackHelper;
    public static LiveChannelHolder channelHolder;
    public static LiveController liveController;
    /** Time-shift seek bar and its popup. */
    public static ReleasableHolder progressBarHolder;
    public static ReleasableHolder releasableHolder;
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
    public LiveVideoView playerController;
    public LiveController controller;
    public PlayerEventBridge playerEventListener;
    public SimpleWebView webView;
    public Map headers;
    public LiveUrlResolver liveUrlResolver;
    public LivePlayTask task;
    public DelayedActionTask delayedTask;
    public OwnerScrollListener2 scrollListener;
    public OwnerScrollListener1 scrollListener1;
    public OwnerScrollListener2 scrollListener2;
    public ConfigKey configKey;
    public CompatSlot playSlot;
    public ZLives zLives;
    public LinearLayout containerLayout;
    public LinearLayout buildPlaybackUrl;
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
    /** 0 idle, 1 loading, 2 playing, 3 error, 4 sources changed. */
    public int liveState;
    public int currentIndex;
    /** Raised on every new playback request; resolver results of older requests are dropped. */
    public int loadVersion;
    private boolean livePlaying;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_play;
    }

    @Override
    public void init() {
        instance = this;
        handler = new Handler(Looper.getMainLooper(), this);
        displayMetrics = getResources().getDisplayMetrics();
        videoView = player = playerController = findViewById(R.id.mVideoView);
        containerLayout = findViewById(R.id.live_container);
        buildPlaybackUrl = findViewById(R.id.live_info);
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
                EXOmPlayer mediaPlayer = new EXOmPlayer(context);
                channelState.player = mediaPlayer;
                return mediaPlayer;
            }
        });
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(playerEventListener);

        CustomRecyclerView groupView = findViewById(R.id.mGroupGridView);
        ChannelView channelView = findViewById(R.id.mChannelGridView);
        CustomRecyclerView epgView = findViewById(R.id.mEpgGridView);
        containerHolder = currentPlayer = playerHolder = holder = new ContainerHolder(this, groupView, channelView);
        controller.viewHolder = containerHolder;
        channelState = containerHolder.channelAdapter;
        channelHolder = new LiveChannelHolder(this, epgView);
        playbackHelper = new LivePlayController(this);
        progressBarHolder = releasableHolder = new ReleasableHolder(this);
        delayedTask = channelHolder.taskRef;
        scrollListener = scrollListener2 = new OwnerScrollListener2(channelHolder);
        scrollListener1 = new OwnerScrollListener1(channelHolder);
        groupView.addOnScrollListener(scrollListener1);
        channelView.addOnScrollListener(scrollListener);
        liveUrlResolver = new LiveUrlResolver(this);
        playSlot = new CompatSlot(this);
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

    /** Plays the channel at (channel, group) with the given source. */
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
        ContainerHolder.groupIndex = groupIndex;
        ContainerHolder.channelIndex = channelIndex;
        ContainerHolder.selectedGroup = groupIndex;
        ContainerHolder.selectedChannel = channelIndex;
        ContainerHolder.selectedSource = sourceIndex;
        LiveChannelHolder.groupIndex = groupIndex;
        LiveChannelHolder.channelIndex = channelIndex;
        LiveChannelHolder.chanIndex = channelIndex;
        LiveChannelHolder.sourceIndex = sourceIndex;
        channelState.currentChannel = item;
        channelHolder.enabled = item;
        ContainerHolder.groupKey = groupIndex;
        ContainerHolder.groupFallback = sourceIndex;
        ContainerHolder.liveOffset = System.currentTimeMillis() / 1000;
        ContainerHolder.playCount = channelIndex;
        channelState.selectedPosition = channelIndex;
        channelState.notifyDataSetChanged();
        currentIndex = channelIndex;
        titleView.setText(item.getChannelName());
        textView.setText(String.valueOf(item.getChannelNum()));
        clearEpgView();
        updateEpgView();
        showInfo();
        loadVersion++;
        lastUrl = item.getUrl();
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
     * Shows the programmes of {@code item} for {@code date} when they are known; otherwise the
     * channel is queued (sharedSet) for the EPG loader. {@code days} is how many days the list
     * may span.
     */
    public final void loadEpg(LiveChannelItem item, int days, java.util.Date date) {
        if (item == null) {
            return;
        }
        String name = item.getChannelName();
        if (!epgMap.containsKey(name)) {
            sharedSet.add(name);
        }
        if (channelState.currentChannel == item) {
            updateEpgView();
        }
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
            webView.stopLoading();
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
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            Object value = json.opt((String) keys.next());
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator names = object.keys();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    map.put(name, object.optString(name));
                }
            }
        }
        activity.headers = map;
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
        buildPlaybackUrl.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        trackPanel.setVisibility(View.GONE);
        progressBarHolder.configKey15();
    }

    public final void clearEpgView() {
        epgItems.clear();
        channelHolder.adapter.items.clear();
        channelHolder.adapter.notifyDataSetChanged();
        infoTextView.setText(null);
        liveTitle.setText(null);
    }

    /** Shows the programmes known for the playing channel. */
    public final void updateEpgView() {
        LiveChannelItem item = channelState.currentChannel;
        if (item == null) {
            return;
        }
        ArrayList programmes = (ArrayList) epgMap.get(item.getChannelName());
        epgItems.clear();
        if (programmes != null) {
            epgItems.addAll(programmes);
        }
        channelHolder.adapter.items.clear();
        channelHolder.adapter.items.addAll(epgItems);
        channelHolder.adapter.notifyDataSetChanged();
        infoTextView.setText(epgItems.isEmpty() ? null : String.valueOf(epgItems.get(0)));
        liveTitle.setText(epgItems.size() < 2 ? null : String.valueOf(epgItems.get(1)));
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
        liveState = mode;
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
                if (liveState == 4) {
                    liveState = 0;
                    reloadChannels();
                }
                return true;
            case 3:
                // the address dialog closed: its changed sources are loaded before playing on
                if (liveState == 4) {
                    liveState = 0;
                    reloadChannels();
                }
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

    /** Colour of the chosen row's text. */
    public final int getHighlightColor() {
        return 0xFF4FC3F7;
    }

    /** Colour of an unselected row text. */
    public final int getNormalColor() {
        return 0xFFFFFFFF;
    }

    private void showInfo() {
        buildPlaybackUrl.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideInfo);
        handler.postDelayed(hideInfo, 5000L);
    }

    private final Runnable hideInfo = () -> buildPlaybackUrl.setVisibility(View.GONE);

    private void showChannelPanel() {
        containerLayout.setVisibility(View.VISIBLE);
        containerHolder.refresh();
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
                        showChannelPanel();
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    playbackHelper.show();
                    return true;
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showInfo();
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
        if (playbackHelper.settingsPopup != null && playbackHelper.settingsPopup.isShowing()) {
            playbackHelper.settingsPopup.dismiss();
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
            channelHolder.showError(0, 0, ContainerHolder.channelIndex, ContainerHolder.groupIndex,
                    ContainerHolder.selectedSource);
        }

        @Override
        public void onCompletion() {
            activity.loadUrl(LIVE_URL);
        }

        @Override
        public void onInfo(int what, int extra) {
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
