package com.github.tvbox.osc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.live.PlayerHolder;
import app.live.dialog.BackupDialog;
import app.live.dialog.LiveChannelHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.player.kuuu.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start command's host (README, "Start"): runs the program in Robolectric as a user starts it. The
 * Application, then LoginActivity, whose permission prompt is granted, then the LivePlayActivity that its
 * intent starts. Given -Dsource (a channel-list URL, or a file that it serves on 127.0.0.1), it enters that
 * address in the live screen's source-address dialog and switches it on in the saved sources, as a user
 * would, so that the channels load. Given -Dconfig (a file), that is the app's config.json. Then it prints the visible
 * texts of the screen and saves a PNG of the window (-Dscreenshot). Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String source = System.getProperty("source", "");
        HttpServer server = null;
        if (new File(source).isFile()) {
            server = serve(new String(Files.readAllBytes(new File(source).toPath()), StandardCharsets.UTF_8));
            source = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
        }
        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            useConfig(new String(Files.readAllBytes(new File(config).toPath()), StandardCharsets.UTF_8));
        }
        LivePlayActivity activity = launch(source);
        for (String text : visibleTexts(activity)) {
            System.out.println(text);
        }
        screenshot(activity, new File(System.getProperty("screenshot", "start.png")));
        if (server != null) {
            server.stop(0);
        }
    }

    /** Puts the app's config (config.json, read by ApiConfig.loadConfig at start) in its folder. */
    static void useConfig(String json) throws IOException {
        new File(PlayerHolder.appDir).mkdirs();
        Files.write(new File(PlayerHolder.playerConfig).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the text at http://127.0.0.1:PORT/list (a file given to the start command; the tests' lists). */
    static HttpServer serve(String text) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Starts the app as a user does and, given a source address, enters it in the source dialog, switches
     * it on in the saved-sources list and opens the channel panel. Returns the live screen.
     */
    static LivePlayActivity launch(String source) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowActivity loginShadow = shadowOf(login.get());
        ShadowActivity.PermissionsRequest request = loginShadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            login.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent[] next = new Intent[1];
        waitFor(30, () -> (next[0] = loginShadow.getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new IllegalStateException("LoginActivity started nothing");
        }
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class, next[0]).setup().get();
        waitFor(2, () -> false);
        if (source.isEmpty()) {
            return activity;
        }
        press(activity, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new IllegalStateException("the source-address dialog did not open");
        }
        ((EditText) dialog.findViewById(R.id.address_name)).setText("source");
        ((EditText) dialog.findViewById(R.id.address_url)).setText(source);
        dialog.findViewById(R.id.address_save).performClick();
        idle();
        dialog.findViewById(R.id.address_close).performClick();
        idle();
        // the menu key opens the saved sources; a click on the new one switches it on and loads it
        press(activity, KeyEvent.KEYCODE_MENU);
        waitFor(1, () -> false);
        RecyclerView sources = LivePlayActivity.playbackHelper.listView;
        sources.getChildAt(sources.getChildCount() - 1).performClick();
        waitFor(20, () -> !LiveChannelHolder.channels.isEmpty() || ShadowDialog.getLatestDialog() instanceof BackupDialog);
        if (ShadowDialog.getLatestDialog() instanceof BackupDialog) {
            return activity; // the source lists other sources: the grid of them is open
        }
        LivePlayActivity.playbackHelper.settingsPopup.dismiss();
        // the channel panel, as the OK key opens it
        press(activity, KeyEvent.KEYCODE_ENTER);
        waitFor(1, () -> false);
        return activity;
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or the seconds are up. */
    static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
    }

    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
