package com.github.tvbox.osc.base;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * The Application. It opens the Hawk store that every setting goes through, and publishes itself
 * for code that has no Context of its own (ToastUtils, ThemeDrawables, the cache and Glide tasks).
 * ToastUtils captures {@link #instance} when its class loads, so it must not be touched before
 * onCreate has run.
 */
public class App extends Application {
    public static App instance;
    public static App activity;
    public static App context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activity = this;
        context = this;
        Hawk.init(this).build();
    }
}
