/*
 * A Tencent X5 web view used as a live-player surface whose page is driven through JavaScript. It
 * drops DPAD-center and Enter key-down presses and does not consume touch input. initSettings
 * attaches a WebPlayerClient and a WebPlayerJsInterface, both holding this view, then configures
 * settings and cookies. getduration and getposition report milliseconds from helper-supplied
 * values, while the seek, speed and scale setters send formatted scripts to the page. reset stops
 * the page, clears cookies and restores the public fields and visibility, and every platform call
 * goes through a static helper that runs it only when its guard value passes.
 */
package com.github.tvbox.osc.ui.tv.live;

import app.compat.SdkGate;

import app.live.dialog.RuntimeGate;

import app.live.util.LivePlayUtils;
import app.live.util.DrawGate;

import app.live.WebPlayerClient;
import app.live.WebPlayerJsInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.player.LivePlayerListener;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class SimpleWebView extends WebView {

    public String jsCode;
    public float duration;
    public float position;
    /**
     * Restored to true by reset.
     */
    public boolean enabled = true;

    /**
     * Filled by initSettings from getCookieManager, so it stays null before that call or when the
     * helper's guard fails.
     */
    public com.tencent.smtt.sdk.CookieManager cookieManager;

    // swallow DPAD center and enter key presses
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN, and key codes 23 and 66 are DPAD_CENTER and ENTER. Only their
        // down events are consumed here; their up events and every other key still reach the
        // WebView.
        if (LiveUtils.actionOf(event) == 0 && (ActivityStateFlags.keyCodeOf(event) == 23 || ActivityStateFlags.keyCodeOf(event) == 66))
            return true;
        return super.dispatchKeyEvent(event);
    }

    public SimpleWebView(@NonNull Context context) {
        super(context);
        LivePlayUtils.setupView(this);
        // Only this one-argument constructor calls initLayout; the XML-inflation constructors
        // below do just the shared setupView step.
        CompatHelper.initLayout(this);
    }

    public SimpleWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LivePlayUtils.setupView(this);
    }

    public SimpleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LivePlayUtils.setupView(this);
    }

    public void setJscode(String code) {this.jsCode = code;}

    public void setPlayerEventListener(LivePlayerListener listener) {this.playerEventListener = listener;}

    public LivePlayerListener playerEventListener;
    /**
     * Kept at zero or above by setTimeout and zeroed again by reset.
     */
    public long timeout = 0L;
    public String regex;

    public void setRegex(String regex) {this.regex = regex;}

    /**
     * Negative input clamps to zero: -500 is stored as 0, while 3000 is stored unchanged.
     */
    public void setTimeout(long ms) {this.timeout = ms >= 0 ? ms : 0;}

    public final void reset() {
    // Loading stops first so the page cannot still be writing cookies or calling the JS interface
    // while the state below is cleared.
    stop(this);
    loadPage(this, ObjectViewHelper.decode(encodedShortArray(), 0, 11, 546));
    // The cookie clear is passed a null callback, and the flush after it pushes the cleared store
    // to storage.
    clearCookies(CompatHelper.cookieManagerOf(this), null);
        flushCookies(CompatHelper.cookieManagerOf(this));
        // Restores a user agent string taken from a different slice of the shared array than the
        // one initSettings applies.
        setUserAgent(settingsOf(this), DrawGate.decode(encodedShortArray(), 11, 111, 3190));

        playerEventListener = null;
        timeout = 0L;
        regex = null;
        duration = 0L;
        position = 0L;
        enabled = true;
        // 8 is View.GONE, so the reset view is hidden and takes no layout space until someone
        // makes it visible again.
        setVisible(this, 8);
    }

    /**
     * The whole setup runs inside one try block. An exception at any step skips all the steps
     * after it and is only logged, so the view can end up partly configured.
     */
    public final void initSettings() {
        try {
            cookieManager = getCookieManager();
            setClient(this, new WebPlayerClient(this));
        // The interface object receives this view, and its page-side name is read from the shared
        // array.
        addJsInterface(this, new WebPlayerJsInterface(this), ObjectViewHelper.decode(encodedShortArray(), 122, 3, 654));    //添加js交互

            // 2 is LAYER_TYPE_HARDWARE. The focus and click calls after it keep the view from
            // taking focus or clicks away from the surrounding UI.
            ViewUtils.setLayerType(this, 2, null);
            ObjectViewHelper.setVerticalScrollBarEnabled(this, false);
            CallHelper.setHorizontalScrollBarEnabled(this, false);
            ViewUtils.setFocusable(this, false);
            ObjectViewHelper.setFocusableInTouchMode(this, false);
            DrawGate.setClickable(this, false);
            ViewUtils.clearFocus(this);
            // -16777216 is 0xFF000000, opaque black, shown behind the page while it loads.
            setBackground(this, -16777216);
            // Can be null when the settingsOf guard fails. A setter below whose own guard passes
            // would then throw, which the catch block logs.
            WebSettings settings = settingsOf(this);
            setDatabase(settings, true);
            setDomStorage(settings, true);
            setJavaScriptEnabled(settings, true);
            setWideViewPort(settings, true);
            setOverview(settings, true);
            setZoom(settings, false);
            //隐藏原生的缩放控件
            setBuiltInZoom(settings, false);
            setZoomControls(settings, false);
            setUserAgent(settings, ViewUtils.decode(encodedShortArray(), 125, 111, 2902));
            setMediaGesture(settings, false);
            // Automatic image loading is turned off and network images are blocked, so the page is
            // not asked to fetch images.
            setLoadImages(settings, false);
            setBlockImages(settings, true);

            setAcceptCookies(CompatHelper.cookieManagerOf(this), true);
            // The extension is null when its guard fails, so the pic-model call is skipped instead
            // of casting null.
            if (settingsExtension(this) != null) setPicModel(settingsExtension(this), 2);
            // -1 is LOAD_DEFAULT, the normal cache policy.
            setCache(settings, -1);
            setAppCache(settings, true);
            // 0 is MIXED_CONTENT_ALWAYS_ALLOW.
            setMixedContent(settings, 0); //允许加载http和https混合的页面
            setRenderPriority(settings, renderPriority());
        } catch (Exception e) {
            // The log line is a fixed prefix followed by the exception text.
            StringBuilder sb = new StringBuilder(SdkGate.decode(encodedShortArray(), 236, 13, 1070));
            ObjectViewHelper.append(sb, ViewUtils.exceptionText(e));
            ActivityStateFlags.logError(ViewUtils.logTag(), LivePlayUtils.stringOf(sb));
        }
    }

    /**
     * The answer comes from ViewUtils.cookieHolder, not from reading the cookieManager field
     * directly.
     */
    public final boolean hasCookieManager() {
        return ViewUtils.cookieHolder(this) != null;
    }

    // touch input is not handled by this view
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning true claims every touch stream from child views. Because onTouchEvent returns
     * false, those events go back up to the parent unconsumed.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    public long getduration() {
        // The helper value is multiplied by 1000 and truncated, so 12.3456 becomes 12345. A value
        // of zero or less, or a view that LivePlayUtils does not report as ready, gives 0.
        return SdkGate.durationOf(this) > 0 && LivePlayUtils.isReady(this) ? (long) (SdkGate.durationOf(this) * 1000) : 0;
    }

    public long getposition() {
        // Uses the same conversion as getduration: a value of 2.5 gives 2500.
        return CompatHelper.positionOf(this) > 0 && LivePlayUtils.isReady(this) ? (long) (CompatHelper.positionOf(this) * 1000) : 0;
    }

    public void setposition(long seconds) {
        // Milliseconds are integer-divided by 1000 before formatting, so 90500 seeks to 90 and the
        // half second is dropped. Nothing is sent unless the view is ready.
        String seek = DrawGate.format(ObjectViewHelper.decode(encodedShortArray(), 249, 27, 503), new Object[]{LiveUtils.boxLong(seconds / 1000)});
    if (LivePlayUtils.isReady(this)) evaluateJs(this, seek, null);
    }

    public void setspeed(final float speed) {
        // The speed is boxed as a Float into the format string. As with seek and scale, the script
        // runs only when ready and with no result callback.
        String js = DrawGate.format(MetricsStateFlags.decode(encodedShortArray(), 300, 24, 2139), new Object[]{LiveUtils.boxFloat(speed)});
    if (LivePlayUtils.isReady(this)) evaluateJs(this, js, null);
    }

    public void setscale(int scale) {
    String js = DrawGate.format(ObjectViewHelper.decode(encodedShortArray(), 276, 24, 2460), new Object[]{CompatHelper.boxInt(scale)});
    if (LivePlayUtils.isReady(this)) evaluateJs(this, js, null);
    }

    /**
     * Every static helper below follows one pattern: it casts an Object receiver to the WebView,
     * WebSettings, CookieManager or extension type and makes the call only when its guard
     * comparison passes, otherwise doing nothing. A receiver of the wrong type throws
     * ClassCastException, but only once the guard has passed.
     */
    public static void flushCookies(Object receiver0) {
        if (CompatHelper.kernelLevel() >= 0) ((CookieManager) receiver0).flush();
    }

    public static void setPicModel(Object receiver0, int param1) {
        if (SdkGate.sdkLevel() <= 0) ((IX5WebSettingsExtension) receiver0).setPicModel(param1);
    }

    public static void setRenderPriority(Object receiver0, Object param1) {
        if (CompatHelper.kernelLevel() > 0) ((WebSettings) receiver0).setRenderPriority((WebSettings.RenderPriority) param1);
    }

    public static void setZoom(Object receiver0, boolean param1) {
        if (ViewUtils.sdkVersion() <= 0) ((WebSettings) receiver0).setSupportZoom(param1);
    }

    /**
     * Returns the process-wide CookieManager instance, or null when the guard fails.
     */
    public static CookieManager getCookieManager() {
        if (LiveUtils.sdkCheck() >= 0) return CookieManager.getInstance();
        return null;
    }

    public static void clearCookies(Object receiver0, Object param1) {
        if (CompatHelper.kernelLevel() >= 0) ((CookieManager) receiver0).removeAllCookies((ValueCallback<Boolean>) param1);
    }

    public static void loadPage(Object receiver0, Object param1) {
        if (RuntimeGate.state() <= 0) ((WebView) receiver0).loadUrl((String) param1);
    }

    public static com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension settingsExtension(Object receiver0) {
        if (ViewUtils.sdkVersion() < 0) return ((WebView) receiver0).getSettingsExtension();
        return null;
    }

    /**
     * Gives LOW priority or null, and setRenderPriority passes that value on unchanged.
     */
    public static WebSettings.RenderPriority renderPriority() {
        if (ObjectViewHelper.cacheLevel() > 0) return WebSettings.RenderPriority.LOW; return null;
    }

    public static void setMixedContent(Object receiver0, int param1) {
        if (LivePlayUtils.mode() <= 0) ((WebSettings) receiver0).setMixedContentMode(param1);
    }

    /**
     * Returns null, not the settings, when the guard fails.
     */
    public static WebSettings settingsOf(Object receiver0) {
        if (CompatHelper.kernelLevel() >= 0) return ((WebView) receiver0).getSettings();
        return null;
    }

    public static void setUserAgent(Object receiver0, Object param1) {
        if (LiveUtils.sdkCheck() >= 0) ((WebSettings) receiver0).setUserAgentString((String) param1);
    }
    public static void setLoadImages(Object receiver0, boolean param1) {
        if (SdkGate.sdkLevel() <= 0) ((WebSettings) receiver0).setLoadsImagesAutomatically(param1);
    }
    public static void setOverview(Object receiver0, boolean param1) {
        if (SdkGate.sdkLevel() < 0) ((WebSettings) receiver0).setLoadWithOverviewMode(param1);
    }
    public static void setDatabase(Object receiver0, boolean param1) {
        if (SdkGate.sdkLevel() <= 0) ((WebSettings) receiver0).setDatabaseEnabled(param1);
    }
    public static void setJavaScriptEnabled(Object receiver0, boolean param1) {
        if (MetricsStateFlags.level() <= 0) ((WebSettings) receiver0).setJavaScriptEnabled(param1);
    }
    public static void setZoomControls(Object receiver0, boolean param1) {
        if (LivePlayUtils.mode() <= 0) ((WebSettings) receiver0).setDisplayZoomControls(param1);
    }

    public static void setBlockImages(Object receiver0, boolean param1) {
        if (LivePlayUtils.mode() <= 0) ((WebSettings) receiver0).setBlockNetworkImage(param1);
    }

    public static void setAcceptCookies(Object receiver0, boolean param1) {
    if (RuntimeGate.state() <= 0) ((CookieManager) receiver0).setAcceptCookie(param1);
    }
    public static void setBuiltInZoom(Object receiver0, boolean param1) {
        if (ViewUtils.sdkVersion() <= 0) ((WebSettings) receiver0).setBuiltInZoomControls(param1);
    }
    public static void setWideViewPort(Object receiver0, boolean param1) {
        if (ActivityStateFlags.modeLevel() >= 0) ((WebSettings) receiver0).setUseWideViewPort(param1);
    }
    public static void addJsInterface(Object receiver0, Object param1, Object param2) {
        if (ActivityStateFlags.modeLevel() > 0) ((WebView) receiver0).addJavascriptInterface(param1, (String) param2);
    }

    public static void evaluateJs(Object receiver0, Object param1, Object param2) {
        if (DrawGate.apiLevel() < 0) ((WebView) receiver0).evaluateJavascript((String) param1, (ValueCallback<String>) param2);
    }
    public static void setDomStorage(Object receiver0, boolean param1) {
        if (ObjectViewHelper.cacheLevel() > 0) ((WebSettings) receiver0).setDomStorageEnabled(param1);
    }
    public static void setVisible(Object receiver0, int param1) {
        if (ActivityStateFlags.modeLevel() > 0) ((WebView) receiver0).setVisibility(param1);
    }
    public static void setMediaGesture(Object receiver0, boolean param1) {
        if (DrawGate.apiLevel() < 0) ((WebSettings) receiver0).setMediaPlaybackRequiresUserGesture(param1);
    }
    public static void setAppCache(Object receiver0, boolean param1) {
        if (SdkGate.sdkLevel() <= 0) ((WebSettings) receiver0).setAppCacheEnabled(param1);
    }
    public static void setClient(Object receiver0, Object param1) {
        if (ActivityStateFlags.modeLevel() > 0) ((WebView) receiver0).setWebViewClient((WebViewClient) param1);
    }
    public static void setCache(Object receiver0, int param1) {
        if (ObjectViewHelper.cacheLevel() > 0) ((WebSettings) receiver0).setCacheMode(param1);
    }
    public static void stop(Object receiver0) {
        if (SdkGate.sdkLevel() < 0) ((WebView) receiver0).stopLoading();
    }
    public static void setBackground(Object receiver0, int param1) {
        if (DrawGate.apiLevel() < 0) ((WebView) receiver0).setBackgroundColor(param1);
    }

    /**
     * The decode and format callers read slices of this one array, each described by a start
     * index, a count and a further number. When the guard fails it returns null instead.
     */
    public static short[] encodedShortArray() {
        if (RuntimeGate.state() <= 0) return encodedShorts;
        return null;
    }
    private static final short[] encodedShorts = {579, 576, 589, 599, 598, 536, 576, 590, 579, 588, 585, 3131, 3097, 3084, 3103, 3098, 3098, 3095, 3161, 3139, 3160, 3142, 3158, 3166, 3105, 3103, 3096, 3090, 3097, 3073, 3077, 3158, 3128, 3106, 3158, 3143, 3142, 3160, 3142, 3149, 3158, 3105, 3103, 3096, 3136, 3138, 3149, 3158, 3086, 3136, 3138, 3167, 3158, 3127, 3078, 3078, 3098, 3091, 3105, 3091, 3092, 3133, 3103, 3074, 3161, 3139, 3141, 3137, 3160, 3141, 3136, 3158, 3166, 3133, 3134, 3106, 3131, 3130, 3162, 3158, 3098, 3103, 3101, 3091, 3158, 3121, 3091, 3093, 3101, 3097, 3167, 3158, 3125, 3102, 3076, 3097, 3099, 3091, 3161, 3143, 3141, 3141, 3160, 3142, 3160, 3142, 3160, 3142, 3158, 3109, 3095, 3088, 3095, 3076, 3103, 3161, 3139, 3141, 3137, 3160, 3141, 3136, 741, 763, 695, 2843, 2873, 2860, 2879, 2874, 2874, 2871, 2937, 2915, 2936, 2918, 2934, 2942, 2817, 2879, 2872, 2866, 2873, 2849, 2853, 2934, 2840, 2818, 2934, 2919, 2918, 2936, 2918, 2925, 2934, 2817, 2879, 2872, 2912, 2914, 2925, 2934, 2862, 2912, 2914, 2943, 2934, 2839, 2854, 2854, 2874, 2867, 2817, 2867, 2868, 2845, 2879, 2850, 2937, 2915, 2917, 2913, 2936, 2917, 2912, 2934, 2942, 2845, 2846, 2818, 2843, 2842, 2938, 2934, 2874, 2879, 2877, 2867, 2934, 2833, 2867, 2869, 2877, 2873, 2943, 2934, 2837, 2878, 2852, 2873, 2875, 2867, 2937, 2919, 2917, 2917, 2936, 2918, 2936, 2918, 2936, 2918, 2934, 2821, 2871, 2864, 2871, 2852, 2879, 2937, 2915, 2917, 2913, 2936, 2917, 2912, 1113, 1099, 1100, 1112, 1095, 1099, 1113, 22067, 24037, 22328, 21972, -28361, 1038, 413, 406, 385, 406, 388, 404, 389, 414, 391, 387, 461, 471, 388, 402, 387, 391, 408, 388, 414, 387, 414, 408, 409, 479, 466, 403, 478, 2550, 2557, 2538, 2557, 2543, 2559, 2542, 2549, 2540, 2536, 2470, 2492, 2543, 2553, 2536, 2543, 2559, 2557, 2544, 2553, 2484, 2489, 2552, 2485, 2097, 2106, 2093, 2106, 2088, 2104, 2089, 2098, 2091, 2095, 2145, 2171, 2088, 2110, 2095, 2088, 2091, 2110, 2110, 2111, 2163, 2174, 2109, 2162};
}
