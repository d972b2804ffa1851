package com.github.tvbox.osc.base;

import android.app.Application;

import com.bumptech.glide.TextDownloader;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import app.live.FileTextReader;
import app.live.PlayerHolder;

/**
 * The Application. It opens the Hawk store that every setting goes through, and publishes itself
 * for code that has no Context of its own (ToastUtils, ThemeDrawables, the cache and Glide tasks).
 * ToastUtils captures {@link #instance} when its class loads, so it must not be touched before
 * onCreate has run. It is the handler of uncaught exceptions: their trace is kept in the log folder
 * for the crash report (CrashDialog) of the next start.
 */
public class App extends Application implements Thread.UncaughtExceptionHandler {
    public static App instance;
    public static App application;
    public static App context;
    private Thread.UncaughtExceptionHandler systemHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = this;
        Hawk.init(this).build();
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        CompatHelper.setDefaultUncaughtExceptionHandler(this);
    }

    /** Keeps the trace, then lets the system end the app as it would have. */
    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        TextDownloader.writeText(trace.toString(), crashFile().getPath());
        if (systemHandler != null) {
            systemHandler.uncaughtException(thread, error);
        }
    }

    /** The trace kept by the last crash, removed as it is read; null when there was none. */
    public static String takeCrashReport() {
        File file = crashFile();
        if (!file.isFile()) {
            return null;
        }
        String trace = FileTextReader.readText(file.getPath());
        file.delete();
        return trace;
    }

    private static File crashFile() {
        return new File(PlayerHolder.logDir, "crash.txt");
    }
}
