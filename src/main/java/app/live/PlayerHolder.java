package app.live;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import app.player.PlayerSettings;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import com.github.tvbox.osc.base.App;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;

import permission.PermissionHelper;

import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The app's storage layout and start-up holder. All folders lie under {@link #rootPath} (the app's
 * external files folder, or its internal one without external storage); {@link #reload()}
 * (re)computes them. The loading screen registers itself as {@link #loadDoneListener} while it
 * waits for the set-up thread, and the set-up thread starts the web and player engines through
 * {@link #setUp()} and {@link #showPlayerSettings()}.
 */
public final class PlayerHolder {
    private static PlayerHolder instance;

    /** Base folder of everything the app stores. */
    public static final String rootPath = baseFolder();
    /** The source path in use; reset to rootPath when the saved one is gone. */
    public static String sourcePath;

    public static String appDir;
    /** Cached copies of the sources' channel lists (one file per address id). */
    public static String cacheDir;
    /** The same folder, as the address list's cache cleaner names it. */
    public static String storageDir;
    public static String dataDir;
    public static String channelDir;
    public static String liveCacheDir;
    public static String tempDir;
    public static String downloadDir;
    public static String thumbDir;
    public static String logDir;
    /** Per-day EPG folders. */
    public static String epgDir;
    /** A local X5 core package that the web-view settings can install. */
    public static String tbsCorePath;
    /** Roots of the device's shared storage, where older versions kept their folders. */
    public static String[] storageRoots;
    /** Folder name of the app under a storage root. */
    public static String appName;
    /** The optional look file of the start screen (ApiConfig.loadConfig()). */
    public static String playerConfig;
    /** The folders whose files are cached copies, which a cache clean may empty. */
    public static final ArrayList<String> cacheFolders = new ArrayList<>();

    // Values kept for the session (nothing in the app sets them yet).
    public static String playerKey;
    public static String[] playerKeys;
    public static String apiKey;
    public static String urlPattern;
    public static String themeName;
    public static String secondaryName;

    /** The base folder this holder was loaded for. */
    public String loadedRoot;
    /** The loading screen waiting for the set-up thread, or null. */
    public PlaybackState loadDoneListener;

    public static synchronized PlayerHolder getInstance() {
        if (instance == null) {
            instance = new PlayerHolder();
        }
        return instance;
    }

    public synchronized void setLoadDoneOntListener(PlaybackState listener) {
        this.loadDoneListener = listener;
    }

    static {
        computePaths();
    }

    /** (Re)loads the holder: computes every folder path under rootPath. */
    public synchronized void reload() {
        loadedRoot = rootPath;
        computePaths();
    }

    private static void computePaths() {
        String base = rootPath;
        appDir = base + File.separator + "app";
        cacheDir = base + File.separator + "sources";
        storageDir = cacheDir;
        dataDir = base + File.separator + "data";
        channelDir = base + File.separator + "channel";
        liveCacheDir = base + File.separator + "live";
        tempDir = base + File.separator + "temp";
        downloadDir = base + File.separator + "download";
        thumbDir = base + File.separator + "thumb";
        logDir = base + File.separator + "log";
        epgDir = base + File.separator + "epg";
        tbsCorePath = downloadDir + File.separator + "tbs_core.apk";
        File shared = Environment.getExternalStorageDirectory();
        storageRoots = shared != null ? new String[]{shared.getAbsolutePath()} : new String[0];
        appName = appLabel();
        playerConfig = appDir + File.separator + "config.json";
        cacheFolders.clear();
        cacheFolders.add(cacheDir);
        cacheFolders.add(liveCacheDir);
        cacheFolders.add(tempDir);
        cacheFolders.add(thumbDir);
    }

    /** Asks for read and write access to shared storage (storageRoots) on the open live screen. */
    public static void requestStoragePermission() {
        LivePlayActivity activity = LivePlayActivity.instance;
        if (activity != null) {
            PermissionHelper.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /** Hides the divider right of the channel list: its drawable becomes fully transparent. */
    public static void rightDivider() {
        if (ThemeDrawables.divRightDrawable != null) {
            ThemeDrawables.divRightDrawable.setAlpha(0);
        }
    }

    /** Makes sure the holder is loaded (the start-up path reloads it only for a lost source). */
    public static void refreshPlayer() {
        PlayerHolder holder = getInstance();
        if (holder.loadedRoot == null) {
            holder.reload();
        }
    }

    /** Starts the X5 web engine that the web player needs. */
    public static void setUp() {
        QbSdk.initX5Environment(App.instance, null);
    }

    /** Gives the video player its settings (the picture scale type in use). */
    public static void showPlayerSettings() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setScreenScaleType(PlayerSettings.scaleType)
                .build());
    }

    private static String baseFolder() {
        Context context = App.instance;
        File external = context.getExternalFilesDir(null);
        return (external != null ? external : context.getFilesDir()).getAbsolutePath();
    }

    private static String appLabel() {
        Context context = App.instance;
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }
}
