package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.AppState;

import com.github.tvbox.osc.base.App;

/**
 * Keeps AppState.currentScreen on the activity in front: once init() has run, every resumed
 * activity becomes the current screen, and a destroyed one stops being it.
 */
public final class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    private boolean registered;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Starts tracking; calling it again does nothing. */
    public synchronized void init() {
        if (registered || App.instance == null) {
            return;
        }
        App.instance.registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppState.instance().currentScreen = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppState state = AppState.instance();
        if (state.currentScreen == activity) {
            state.currentScreen = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
