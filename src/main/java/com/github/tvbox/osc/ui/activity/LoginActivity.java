/*
 * Runs the start-up screen that comes before live playback. init sizes the shared display
 * settings, styles the loading text, progress bar and background from the loaded config, arms a
 * timeout and registers the activity as the PlayerHolder listener. Once permissions are granted,
 * or straight away below SDK 23, executeTask hands the activity to TaskExecutor. Its run method
 * then loads config, creates storage directories, rebuilds caches and sends message 22 to the
 * registered listener's handler. handleMessage reacts to 22 by opening LivePlayActivity and
 * finishing. Most static helpers at the end wrap one library or app call that runs only when a
 * helper class's flag passes a sign check, and otherwise return null or do nothing.
 */
package com.github.tvbox.osc.ui.activity;

import app.config.ConfigServer;
import app.live.DisplayConfig;
import app.live.JsonSourceResolver;
import app.live.LiveConfigParser;
import app.live.PlaybackState;
import app.live.PlayerHolder;
import app.live.ThemeDrawables;

import app.compat.SdkGate;
import app.compat.TaskRunnable;

import dialog.PermissionDeniedDialog;
import app.live.dialog.RuntimeGate;

import app.live.util.LivePlayUtils;
import app.live.util.DrawGate;

import core.AppManager;
import app.task.TaskExecutor;
import loader.BackgroundTarget;
import permission.PermissionHelper;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TextFetcher;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.player.kuuu.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements Handler.Callback, PlaybackState, Runnable {
    /**
     * Set by every init to today's date, formatted with a decoded pattern and the default locale.
     * Being static, it keeps the value from the most recent init.
     */
    public static String currentDate;
    // encoded string table, decoded by offset, length and key
    private static final short[] encodedShorts = {1584, 1595, 1608, 1571, 1598, 1578, 1650, 1598, 1653, 1618, 1598, 1621, 1614,
            1640, 1573, 1646, 1647, 1608, 1571, 1598, 1578, 1650, 1598, 1653, 1618, 1598, 1621, 1614, 1640, 1579, 1646,
            1594, 1558, 1561, 1555, 1541, 1560, 1566, 1555, 1625, 1543, 1554, 1541, 1562, 1566, 1540, 1540, 1566, 1560,
            1561, 1625, 1573, 1586, 1590, 1587, 1576, 1586, 1583, 1571, 1586, 1573, 1593, 1590, 1595, 1576, 1572, 1571,
            1592, 1573, 1590, 1584, 1586, 690, 701, 695, 673, 700, 698, 695, 765, 675, 694, 673, 702, 698, 672, 672,
            698, 700, 701, 765, 644, 641, 666, 647, 662, 652, 662, 651, 647, 662, 641, 669, 658, 671, 652, 640, 647,
            668, 641, 658, 660, 662, 2089, 2089, 2089, 2089, 2077, 2077, 2100, 2100, 2072, 2072, 2109, 2109, 2083, 2083,
            2282, 2217, 2218, 2210, 2218, 3248, 3315, 3312, 3320, 3312, 3249, 3311, 3313, 3320, 25287, 24204, 23300,
            -31015, 27860, 27338, -2392, -32173, 29609, 23978, 2442, 2442, 2442, -29124, 23243, 20964, 21859, 24211,
            25224, -27749, 19060, 19269, 28328, 23539, 19124, 28899, -1334, 22793, 21241, 28386, -24591, 27249, -26573,
            2433, 2432, 32007, 24307, 21674, 27380, 3052, 1826, 2914, 2842, -30047, 27650, -30689, 30358, -29954, 27741,
            -30656, 30409, 22575, 21497, 22820, 23496, -24789, 3209, 3273, 3272, 3274, 3266, 3267, 3278, 3270, 2968,
            2954, 2957, 2969, 2950, 2954, 2968, 2992, 2949, 2972, 2956, 2944, 2955, 2954, 3009, 2949, 2972, 632, 621,
            634, 578, 633, 636, 617, 636, 563, 631, 622, 626, 627, 1847, 1826, 1845, 1825, 1608, 1607, 1611, 1603, 2853,
            1797, 1862, 1861, 1869, 1861, 2893, 511};
    /**
     * Declared after encodedShorts, so the table is already filled when this static initializer
     * reads its first 32 entries.
     */
    public static final Pattern COLOR_PATTERN = SdkGate.compilePattern(DrawGate.decode(getEncodedShorts(),
            0, 32, 1555));
    public TextView loadingText;
    public ProgressBar loadingProgress;
    public RelativeLayout loginLayout;
    /**
     * Posted in init with a 20000L delay, and removed again through ViewUtils.removeCallbacks in
     * handleMessage and onDestroy.
     */
    public TaskRunnable timeoutTask;
    /**
     * Built on the looper from ViewUtils.mainLooper with this activity as its callback, so message
     * 22 sent from run() is handled in handleMessage on that looper's thread.
     */
    public final Handler handler = new Handler(ViewUtils.mainLooper(), this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * On SDK 23 and later, the first decoded permission whose check is not 0 makes the whole array
     * be requested at once, and onRequestPermissionsResult takes over. If both checks pass, or on
     * older SDKs without runtime permissions, run() is queued at once.
     */
    public final void checkPermissions() {
        if (CallHelper.sdkInt() >= 23) {
            String[] permissions = {RuntimeGate.decode(getEncodedShorts(), 32, 40, 1655),
                    DrawGate.decode(getEncodedShorts(), 72, 41, 723)};
            for (int i = 0; i < 2; i++) {
                if (ActivityStateFlags.checkSelfPermission(this, permissions[i]) != 0) {
                    askPermissions(this, permissions);
                    return;
                }
            }
            executeTask(this);
            return;
        }
        executeTask(this);
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Only code 22 triggers the switch, and every message is reported as handled. The timeout
        // is removed before LivePlayActivity starts. The transition passes 0 for the enter
        // animation and activity_out_style for the exit.
        if (RuntimeGate.getWhat(message) == 22) {
            ViewUtils.removeCallbacks(ObjectViewHelper.getHandler(this),
                    ActivityStateFlags.getTimeoutTask(this));
            DrawGate.startActivity(this, new Intent(this, LivePlayActivity.class));
            LivePlayUtils.overridePendingTransition(this, 0, R.anim.activity_out_style);
            LiveUtils.finish(this);
        }
        return true;
    }

    @Override
    public final void init() {
        // When CompatHelper.canStart refuses, the activity finishes before the timeout is posted
        // or the listener registered.
        if (!CompatHelper.canStart(this)) {
            LiveUtils.finish(this);
            return;
        }
        TaskRunnable task = timeoutTask = new TaskRunnable(this,
                1);
        // The timeout is armed before any layout or network work, so its 20000L delay covers the
        // whole start-up.
        LivePlayUtils.postDelayed(ObjectViewHelper.getHandler(this), task, 20000L);
        int oldWidth = DisplayConfig.displayWidth;
        Display display = CallHelper.getDefaultDisplay(ViewUtils.getWindowManager(this));
        Point point = SdkGate.newPoint();
        LiveUtils.getSize(display, point);
        // On a 1920x1080 display, displayHeight becomes 1080 and displayWidth becomes 1920 / 55 =
        // 34 by integer division. displayMarginY becomes (int)(1080 * 0.9) = 972, and
        // displayMarginX becomes 972 divided by ObjectViewHelper.getDivisor().
        int width = ViewUtils.getX(point);
        int height = DisplayConfig.displayHeight = DrawGate.getY(point);
        DisplayConfig.displayWidth = width / 55;
        DisplayConfig.displayMarginX = (DisplayConfig.displayMarginY = (int) (height
                * 0.9)) / ObjectViewHelper.getDivisor();
        String datePattern = CompatHelper.decode(getEncodedShorts(), 113, 14, 2128);
        Locale locale = DrawGate.getDefaultLocale();
        currentDate = CompatHelper.format(new SimpleDateFormat(datePattern, locale),
                new Date());
        loginLayout = (RelativeLayout) SdkGate.findView(this,
                R.id.loginBackground);
        loadingText = (TextView) SdkGate.findView(this, R.id.loadingText);
        loadingProgress = (ProgressBar) SdkGate.findView(this,
                R.id.loadingProgress);
        // The local background path is the storage root, then a decoded suffix, then a decoded
        // file name. Its drawable is applied only when both the drawable and the layout are
        // non-null, so a missing file leaves the layout's own background.
        StringBuilder builder = new StringBuilder();
        String rootPath = RuntimeGate.getRootPath();
        String suffix = SdkGate.decode(getEncodedShorts(), 127, 5, 2245);
        String basePath = LiveUtils.appendAll(builder, rootPath, suffix);
        StringBuilder pathBuilder = new StringBuilder();
        ObjectViewHelper.append(pathBuilder, basePath);
        ObjectViewHelper.append(pathBuilder, MetricsStateFlags.decode(getEncodedShorts(), 132, 9, 3231));
        Drawable drawable = LiveUtils.loadDrawable(LivePlayUtils.toText(pathBuilder));
        RelativeLayout layout = ObjectViewHelper.getLoginLayout(this);
        if (layout != null && drawable != null) {
            LivePlayUtils.setBackground(layout, drawable);
        }
        CallHelper.setupViews(this);
        String loadingMessage = SdkGate.getLoadingMessage(CompatHelper.getConfig());
        // An empty configured loading message falls back to a decoded default text.
        if (ViewUtils.isEmpty(loadingMessage)) {
            loadingMessage = ObjectViewHelper.decode(getEncodedShorts(), 141, 13, 2468);
        }
        boolean loadingHidden = RuntimeGate.isLoadingHidden(CompatHelper.getConfig());
        String textColor = CompatHelper.getTextColor(CompatHelper.getConfig());
        Pattern pattern = RuntimeGate.getColorPattern();
        // A configured colour is used only when it matches the colour pattern and is non-empty;
        // otherwise the layout's colours stay. The progress bar is made indeterminate, and its
        // drawable is tinted with LiveUtils.colorFilterMode.
        if (ViewUtils.matches(ObjectViewHelper.matcher(pattern, textColor))
                && !ViewUtils.isEmpty(textColor)) {
            LivePlayUtils.setTextColor(CallHelper.getLoadingText(this), ActivityStateFlags.parseColor(textColor));
        }
        String progressColor = LiveUtils.getProgressColor(CompatHelper.getConfig());
        if (ViewUtils.matches(ObjectViewHelper.matcher(pattern, progressColor))
                && !ViewUtils.isEmpty(progressColor)) {
            RuntimeGate.setIndeterminate(DrawGate.getLoadingProgress(this), true);
            RuntimeGate.setColorFilter(RuntimeGate.getIndeterminateDrawable(DrawGate.getLoadingProgress(this)),
                    ActivityStateFlags.parseColor(progressColor), LiveUtils.colorFilterMode());
        }
        DrawGate.setText(CallHelper.getLoadingText(this), loadingMessage);
        // Visibility always comes from the config, whatever the layout declares: 8 (Android's
        // GONE) hides both views, and 0 (VISIBLE) shows them.
        if (loadingHidden) {
            ActivityStateFlags.setVisibility(CallHelper.getLoadingText(this), 8);
            ActivityStateFlags.setVisibility(DrawGate.getLoadingProgress(this), 8);
        } else {
            ActivityStateFlags.setVisibility(CallHelper.getLoadingText(this), 0);
            ActivityStateFlags.setVisibility(DrawGate.getLoadingProgress(this), 0);
        }
        // The remote background is loaded through Glide as a Bitmap. It is signed with an
        // ObjectKey from SdkGate.getCacheKey, so a new key makes Glide ignore results cached under
        // the old one. The bitmap is delivered to a BackgroundTarget built with the same
        // root-plus-suffix path used for the local file.
        String backgroundUrl = ActivityStateFlags.getBackgroundUrl(CompatHelper.getConfig());
        String targetPath = LiveUtils.appendAll(new StringBuilder(), RuntimeGate.getRootPath(), suffix);
        RequestManager requestManager = requestManagerOf(retrieverOf(glideOf(this)), this);
        CompatHelper.requireNonNull(requestManager);
        Context context = contextOf(requestManager);
        Glide glide = glideOfManager(requestManager);
        RequestBuilder requestBuilder = loadModel(applyOptions(requestManager.as(Bitmap.class),
                bitmapOptions()), backgroundUrl);
        String cacheKey = SdkGate.getCacheKey();
        RequestBuilder signedBuilder = (RequestBuilder) withSignature(requestBuilder,
                new ObjectKey(cacheKey));
        intoTarget(signedBuilder, new BackgroundTarget(targetPath), signedBuilder);
        // run() looks up this listener before sending message 22, so the launch depends on this
        // registration. onDestroy removes it again by setting null.
        ObjectViewHelper.setListener(CallHelper.getPlayerHolder(), this);
    }

    @Override
    public final void onDestroy() {
        // Cancels the timeout, detaches the background drawable from the layout and unregisters
        // the listener, so that a run() still in progress is not pointed at this destroyed
        // activity's handler.
        super.onDestroy();
        ViewUtils.removeCallbacks(ObjectViewHelper.getHandler(this), ActivityStateFlags.getTimeoutTask(this));
        RelativeLayout layout = ObjectViewHelper.getLoginLayout(this);
        if (layout != null) {
            LivePlayUtils.setBackground(layout, null);
        }
        ObjectViewHelper.setListener(CallHelper.getPlayerHolder(), null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single -1 (denied) among the results shows the dialog and returns without starting
        // run(). Only when no result is -1, including an empty array, does the task start.
        for (int result : grantResults) {
            if (result == -1) {
                PermissionDeniedDialog dialog = new PermissionDeniedDialog(this,
                        R.style.CustomDialogStyleDim);
                CompatHelper.setContentView(dialog, R.layout.dialog_delete);
                ActivityStateFlags.setCancelable(dialog, true);
                TextView titleView = (TextView) ActivityStateFlags.findDialogView(dialog, androidx.media.R.id.title);
                DrawGate.setText((TextView) ActivityStateFlags.findDialogView(dialog, R.id.mes),
                        ViewUtils.decode(getEncodedShorts(), 154, 14, 1483));
                TextView okButton = (TextView) ActivityStateFlags.findDialogView(dialog, R.id.ok);
                TextView cancelButton = (TextView) ActivityStateFlags.findDialogView(dialog, R.id.cancel);
                DrawGate.setText(titleView, CompatHelper.decode(getEncodedShorts(), 168, 8, 2465));
                DrawGate.setText(okButton, ActivityStateFlags.decode(getEncodedShorts(), 176, 2, 1385));
                DrawGate.setText(cancelButton, LiveUtils.decode(getEncodedShorts(), 178, 2, 1916));
                // The dialog is given this activity and listens to both buttons itself.
                dialog.context = this;
                ObjectViewHelper.setOnClickListener(okButton, dialog);
                ObjectViewHelper.setOnClickListener(cancelButton, dialog);
                ViewUtils.show(dialog);
                return;
            }
        }
        executeTask(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Full screen is reapplied on every resume, not only once, so it holds again after the
        // user returns from another screen.
        applyFullScreen(this, true, ObjectViewHelper.getDecorView(LiveUtils.getWindow(this)));
    }

    @Override
    public final void run() {
        String separator = ObjectViewHelper.decode(getEncodedShorts(), 180, 1, 3008);
        String savedPath = ViewUtils.getSavedPath();
        File file;
        // If there is no saved path, or it does not name an existing regular file, the source path
        // is reset to the storage root and the holder reloaded before config is read.
        if (savedPath == null || !ObjectViewHelper.fileExists(file = new File(savedPath)) || !DrawGate.isFile(file)) {
            PlayerHolder.sourcePath = RuntimeGate.getRootPath();
            RuntimeGate.reload(CallHelper.getPlayerHolder());
        }
        CompatHelper.requireNonNull(CallHelper.getPlayerHolder());
        RuntimeGate.prepare();
        LiveUtils.loadConfig(CompatHelper.getConfig());
        CompatHelper.requireNonNull(DrawGate.getManager());
        // Theme and index parsing share one try. Any exception, including a ClassCastException
        // from a non-Integer Hawk value, is logged with a decoded prefix plus its message, and run
        // continues.
        try {
            String themeColors = CallHelper.getThemeColors(CompatHelper.getConfig());
            if (!ViewUtils.isEmpty(themeColors)) {
                // With the marker present, the value splits into a colour list and a gradient
                // orientation name. Without a second part the default orientation is used.
                if (LiveUtils.contains(themeColors, CallHelper.decode(getEncodedShorts(), 181, 1, 1798))) {
                    // parts[0] is the colour list, split again by the separator. parts[1], when
                    // present, names the gradient orientation.
                    String[] parts = RuntimeGate.split(themeColors,
                            ObjectViewHelper.decode(getEncodedShorts(), 182, 2, 2878));
                    String[] colors = RuntimeGate.split(parts[0], separator);
                    String orientationName = parts.length > 1 ? parts[1] : "";
                    GradientDrawable.Orientation orientation;
                    try {
                        // A name that orientationOf rejects with IllegalArgumentException also
                        // gets the default orientation.
                        orientation = CompatHelper.orientationOf(orientationName);
                    } catch (IllegalArgumentException e) {
                        orientation = ViewUtils.defaultOrientation();
                    }
                    ThemeDrawables.gradientOrientation = orientation;
                    ThemeDrawables.defaultColors = colors;
                } else {
                    ThemeDrawables.defaultColors = RuntimeGate.split(themeColors,
                            separator);
                }
            }
            // The current index is read from Hawk under a decoded key. When nothing is stored, the
            // config's default value is used.
            Integer defaultValue = CompatHelper.boxInt(ObjectViewHelper.getDefaultValue(CompatHelper.getConfig()));
            LiveUtils.setCurrentIndex(CompatHelper.unbox((Integer) hawkGet(ObjectViewHelper.decode(getEncodedShorts(),
                    184, 4, 2669), defaultValue)));
        } catch (Exception e) {
            String prefix = LiveUtils.decode(getEncodedShorts(), 188, 9, 2610);
            StringBuilder builder = new StringBuilder(prefix);
            ObjectViewHelper.append(builder, ViewUtils.getMessage(e));
            String message = LivePlayUtils.toText(builder);
            ActivityStateFlags.log(ViewUtils.getTag(), message);
        }
        // Directories are created in array order, each only when its path neither exists nor is a
        // directory. The loop stops at the first null path, so directories listed after it are
        // skipped on that run.
        String[] dirs = new String[10];
        PlayerHolder holder = CallHelper.getPlayerHolder();
        CompatHelper.requireNonNull(holder);
        CompatHelper.ensureNotNull(ViewUtils.getStorage());
        dirs[0] = LivePlayUtils.getCacheDir(holder);
        dirs[1] = CallHelper.getAppDir();
        dirs[2] = ActivityStateFlags.getCachePath();
        dirs[3] = CompatHelper.getDataDir();
        dirs[4] = RuntimeGate.getChannelDir();
        dirs[5] = CompatHelper.getLiveCacheDir();
        dirs[6] = RuntimeGate.getTempDir();
        dirs[7] = DrawGate.getDownloadDir();
        dirs[8] = LiveUtils.getThumbDir();
        dirs[9] = SdkGate.getLogDir();
        for (int i = 0; i < 10; i++) {
            String dirPath = dirs[i];
            if (dirPath == null) {
                break;
            }
            File dir = new File(dirPath);
            if (!LiveUtils.exists(dir) && !LiveUtils.isDirectory(dir)) {
                LivePlayUtils.mkdirs(dir);
            }
        }
        // Creates two named files in the channel and thumbnail directories when they are missing.
        // An IOException only prints its stack trace, and run goes on.
        try {
            String channelDir = RuntimeGate.getChannelDir();
            String channelFileName = SdkGate.decode(getEncodedShorts(), 197, 8, 3239);
            File channelFile = new File(channelDir, channelFileName);
            if (!LiveUtils.exists(channelFile) || LiveUtils.isDirectory(channelFile)) {
                ObjectViewHelper.createNewFile(channelFile);
            }
            String thumbDir = LiveUtils.getThumbDir();
            String thumbFileName = CompatHelper.decode(getEncodedShorts(), 205, 17, 3055);
            File thumbFile = new File(thumbDir, thumbFileName);
            if (!LiveUtils.exists(thumbFile) || LiveUtils.isDirectory(thumbFile)) {
                ObjectViewHelper.createNewFile(thumbFile);
            }
        } catch (IOException e) {
            ActivityStateFlags.printStackTrace(e);
        }
        // All setup and the AppManager init finish before the launch message goes out, so
        // LivePlayActivity starts with them done. The message carries
        // ObjectViewHelper.getStartData as its object.
        DrawGate.loadDefaults();
        DrawGate.loadSettings();
        SdkGate.setUp();
        RuntimeGate.setUp();
        initAppManager(appManager());
        PlaybackState listener = SdkGate.getListener(CallHelper.getPlayerHolder());
        if (listener != null) {
            CompatHelper.sendMessage(ObjectViewHelper.getHandler((LoginActivity) listener), 22,
                    ObjectViewHelper.getStartData(CompatHelper.getConfig()));
        }
        // Fetched only when no config is cached; an empty response leaves
        // JsonSourceResolver.config and the area map unchanged. Each array object's name string is
        // normalized and split by the separator, and every trimmed part maps to that whole object,
        // so one object can be reached under several names.
        if (ViewUtils.getCachedConfig() == null) {
            String configText = fetchText(ConfigServer.CONFIG_URL + "/" + ActivityStateFlags.decode(getEncodedShorts(), 222, 13, 541));
            if (!CompatHelper.isEmpty(configText)) {
                Iterator iterator = iteratorOf(asJsonArray(getMember(JsonSourceResolver.config = (JsonObject) fromJson(new Gson(),
                        configText, JsonObject.class), ObjectViewHelper.decode(getEncodedShorts(), 235, 4, 1874))));
                while (RuntimeGate.hasNext(iterator)) {
                    JsonObject object = (JsonObject) (JsonElement) CallHelper.next(iterator);
                    for (String name : RuntimeGate.split(DrawGate.normalize(jsonString(getMember(object,
                            ObjectViewHelper.decode(getEncodedShorts(), 239, 4, 1574)))), separator)) {
                        ActivityStateFlags.put(LiveUtils.getAreaMap(),
                                ViewUtils.trim(name), object);
                    }
                }
            }
        }
        Object channelUrls = LiveConfigParser.channelUrls;
        String channelDir = RuntimeGate.getChannelDir();
        File channelDirFile = new File(channelDir);
        // The local site config in the channel directory (named as the server's area config) is
        // loaded first; JsonSourceResolver.lookupSite finds its channels before the server's.
        LiveUtils.loadFile(channelDirFile, channelDir);
        LiveUtils.clearDirectory(channelDirFile, channelDir);
        LivePlayUtils.delete(channelDirFile);
        // Under each storage root, an app directory built from the root, a separator, the app name
        // and a decoded suffix is cleared and deleted if it exists. A null or empty roots array
        // skips this step.
        String[] roots = ViewUtils.getRoots();
        if (roots != null && roots.length != 0) {
            for (String root : roots) {
                String path = LiveUtils.appendAll(SdkGate.startBuilder(root,
                        DrawGate.decode(getEncodedShorts(), 243, 1, 2826)), LivePlayUtils.getAppName(),
                        CompatHelper.decode(getEncodedShorts(), 244, 5, 1834));
                File dir = new File(path);
                if (LiveUtils.exists(dir) && LiveUtils.isDirectory(dir)) {
                    LiveUtils.clearDirectory(dir, path);
                    LivePlayUtils.delete(dir);
                }
            }
        }
        // Rebuilds the cache map from the live cache directory, whose subdirectories each hold
        // files. A file's key is its trimmed name plus a decoded separator plus the subdirectory
        // name, and its value is the file's absolute path.
        CompatHelper.requireNonNull(ViewUtils.getRepository());
        String liveCacheDir = CompatHelper.getLiveCacheDir();
        File[] dirFiles = LiveUtils.listFiles(new File(liveCacheDir));
        if (dirFiles != null && dirFiles.length != 0) {
            for (File dir : dirFiles) {
                File[] entries = LiveUtils.listFiles(dir);
                if (entries != null && entries.length != 0) {
                    for (File entry : entries) {
                        String name = CallHelper.getName(entry);
                        int index = CallHelper.lastIndexOf(name,
                                SdkGate.decode(getEncodedShorts(), 249, 1, 2915));
                        // If the marker is at index 4, only the first four characters of the name
                        // are kept. A marker at index 0, or no marker (-1), leaves the whole name,
                        // so a name starting with the marker is never cut to empty.
                        if (index > 0) {
                            name = LivePlayUtils.substring(name, 0, index);
                        }
                        HashMap map = ObjectViewHelper.getCacheMap();
                        StringBuilder builder = new StringBuilder();
                        ObjectViewHelper.append(builder, ViewUtils.trim(name));
                        ObjectViewHelper.append(builder, RuntimeGate.decode(getEncodedShorts(), 250, 1, 416));
                        ObjectViewHelper.append(builder, CallHelper.getName(dir));
                        ActivityStateFlags.put(map, LivePlayUtils.toText(builder),
                                RuntimeGate.getAbsolutePath(entry));
                    }
                }
            }
        }
    }

    /**
     * Returns decodeTypeOf(Bitmap.class) when LivePlayUtils.getFlag() is below zero, and null
     * otherwise; init passes the result to applyOptions.
     */
    public static RequestOptions bitmapOptions() {
        return LivePlayUtils.getFlag() < 0
                ? RequestOptions.decodeTypeOf(Bitmap.class) : null;
    }

    /**
     * Reads a named member; the object must be a JsonObject, or the cast fails.
     */
    public static JsonElement getMember(Object object, Object name) {
        return ObjectViewHelper.getFlag() >= 0 ? ((JsonObject) object).get((String) name) : null;
    }

    /**
     * Sets a Glide signature; init casts the returned BaseRequestOptions back to RequestBuilder.
     */
    public static BaseRequestOptions withSignature(Object options,
            Object key) {
        return ActivityStateFlags.getFlag() >= 0
                ? ((BaseRequestOptions) options)
                .signature((ObjectKey) key)
                : null;
    }

    /**
     * Hawk.get returns defaultValue when nothing is stored under the key.
     */
    public static Object hawkGet(Object key, Object defaultValue) {
        return SdkGate.getFlag() < 0 ? Hawk.get((String) key, defaultValue) : null;
    }

    public static AppManager appManager() {
        return LiveUtils.getFlag() >= 0
                ? AppManager.getInstance()
                : null;
    }

    public static RequestManagerRetriever retrieverOf(Object glide) {
        return ViewUtils.getFlag() < 0
                ? ((Glide) glide).getRequestManagerRetriever()
                : null;
    }

    public static JsonArray asJsonArray(Object element) {
        return DrawGate.getFlag() <= 0 ? ((JsonElement) element).getAsJsonArray() : null;
    }

    public static RequestBuilder loadModel(Object builder, Object model) {
        return RuntimeGate.getFlag() < 0
                ? ((RequestBuilder) builder).load(model) : null;
    }

    public static Object fromJson(Object gson, Object json, Object type) {
        return SdkGate.getFlag() < 0 ? ((Gson) gson).fromJson((String) json, (Type) type) : null;
    }

    public static Glide glideOf(Object context) {
        return ActivityStateFlags.getFlag() > 0
                ? Glide.get((Context) context)
                : null;
    }

    /**
     * Ignores its argument and always uses App.instance when the flag check passes.
     */
    public static Glide glideOfManager(Object requestManager) {
        return LivePlayUtils.getFlag() <= 0
                ? Glide.get(App.instance) : null;
    }

    public static RequestBuilder applyOptions(Object builder, Object options) {
        return LiveUtils.getFlag() >= 0
                ? ((RequestBuilder) builder)
                .apply((BaseRequestOptions) options)
                : null;
    }

    public static RequestManager requestManagerOf(Object retriever, Object context) {
        return LivePlayUtils.getFlag() <= 0
                ? ((RequestManagerRetriever) retriever)
                .get((Context) context) : null;
    }

    /**
     * Ignores the request manager and returns App.instance.
     */
    public static Context contextOf(Object requestManager) {
        return ViewUtils.getFlag() < 0
                ? App.instance : null;
    }

    /**
     * The third argument is not used; only the builder and the target matter.
     */
    public static void intoTarget(Object builder, Object target, Object options) {
        if (ViewUtils.getFlag() <= 0) {
            ((RequestBuilder) builder)
                    .into((Target) target);
        }
    }

    /**
     * The downloaded text is checked for emptiness by the caller before it is parsed.
     */
    public static String fetchText(Object url) {
        return ViewUtils.getFlag() < 0
                ? TextFetcher.fetch((String) url)
                : null;
    }

    public static void applyFullScreen(Object activity, boolean enabled, Object view) {
        if (MetricsStateFlags.getFlag() <= 0) {
            ((BaseActivity) activity).setFullScreen(enabled, (View) view);
        }
    }

    /**
     * Casts the activity to LoginActivity, so only this class can be passed.
     */
    public static void askPermissions(Object activity, Object permissions) {
        if (DrawGate.getFlag() < 0) {
            PermissionHelper.requestPermissions((LoginActivity) activity,
                    (String[]) permissions);
        }
    }

    public static String jsonString(Object element) {
        return LiveUtils.getFlag() > 0 ? ((JsonElement) element).getAsString() : null;
    }

    /**
     * Every decode in this class reads the table through here, so the table becomes null for every
     * decode when LivePlayUtils.getFlag() is above zero.
     */
    public static short[] getEncodedShorts() {
        return LivePlayUtils.getFlag() <= 0 ? encodedShorts : null;
    }

    public static void initAppManager(Object manager) {
        if (ObjectViewHelper.getFlag() >= 0) {
            ((AppManager) manager)
                    .init();
        }
    }

    public static Iterator iteratorOf(Object array) {
        return ActivityStateFlags.getFlag() > 0 ? ((JsonArray) array).iterator() : null;
    }

    /**
     * Both checkPermissions and onRequestPermissionsResult pass this activity, so the Runnable
     * that executes is run().
     */
    public static void executeTask(Object task) {
        if (DrawGate.getFlag() < 0) {
            TaskExecutor.execute((Runnable) task);
        }
    }
}
