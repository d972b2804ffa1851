package com.github.tvbox.osc.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.live.JsEngine;

/**
 * Base activity of the app's screens: sets the content view from {@link #getLayoutId()}, then
 * runs {@link #init()}; also hosts the JS engine that runs site scripts.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    /** Hides (or shows again) the status and navigation bars on the given (decor) view. */
    public void setFullScreen(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        if (enabled) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** Runs a site script in the JS engine hosted by {@code host}; returns the script's result. */
    public static String loadSite(String script, BaseActivity host) {
        if (script == null || script.isEmpty()) {
            return null;
        }
        JsEngine.ensureInstance(host);
        return JsEngine.instance.evaluate(script, null, false);
    }
}
