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
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The start command's host (README, "Start"): runs the program in Robolectric as a user starts it. The
 * Application, then LoginActivity, whose permission prompt is granted, then the LivePlayActivity that its
 * intent starts. Given -Dsource (a channel-list URL, or a file that it serves on 127.0.0.1), it enters that
 * address in the live screen's source-address dialog and switches it on in the saved sources, as a user
 * would, so that the channels load. Given -Dconfig (a file), that is the app's config.json. Given -Dsteps (README, "Start"), it then runs a user's keys, clicks and
 * typing in order, the main looper running between them. Then it prints the visible texts of every window that
 * shows, top window last, and saves a PNG of the activity's window (-Dscreenshot). Not a test: surefire does not
 * run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The window of the last launch's loading screen (LoginActivity). */
    private static View loadingScreen;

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
        File file = new File(source);
        if (file.isFile()) {
            server = serve(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    file.getAbsoluteFile().getParentFile());
            source = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
        }
        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            useConfig(new String(Files.readAllBytes(new File(config).toPath()), StandardCharsets.UTF_8));
        }
        String steps = System.getProperty("steps", "");
        LivePlayActivity activity = launch(source, steps.isEmpty());
        for (String step : steps.split(",")) {
            if (!step.isEmpty()) {
                runStep(step);
            }
        }
        for (View window : windows()) {
            System.out.println("--- window: " + window.getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collect(window, texts);
            texts.forEach(System.out::println);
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
        return serve(text, null);
    }

    /**
     * Serves the text at http://127.0.0.1:PORT/list and each file of folder (when given) at /NAME, such as
     * the guide a list names. In them "{port}" stands for PORT and "{day}" for today (yyyyMMdd), so that a
     * list can name its guide and a guide hold today's programmes.
     */
    static HttpServer serve(String text, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Map<String, String> texts = new HashMap<>();
        texts.put("/list", text);
        for (File file : folder != null ? folder.listFiles(File::isFile) : new File[0]) {
            texts.put("/" + file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        String port = String.valueOf(server.getAddress().getPort());
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        server.createContext("/", exchange -> {
            String served = texts.get(exchange.getRequestURI().getPath());
            byte[] body = served == null ? new byte[0]
                    : served.replace("{port}", port).replace("{day}", day).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(served == null ? 404 : 200, served == null ? -1 : body.length);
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
        return launch(source, true);
    }

    private static LivePlayActivity launch(String source, boolean openPanel) throws Exception {
        // the device's media framework, which the IJK player type plays on, takes every address
        ShadowMediaPlayer.setMediaInfoProvider(address -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        loadingScreen = login.get().getWindow().getDecorView();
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
        RecyclerView sources = LivePlayActivity.sourceListPopup.listView;
        sources.getChildAt(sources.getChildCount() - 1).performClick();
        waitFor(20, () -> !LiveChannelHolder.channels.isEmpty() || ShadowDialog.getLatestDialog() instanceof BackupDialog);
        if (ShadowDialog.getLatestDialog() instanceof BackupDialog) {
            return activity; // the source lists other sources: the grid of them is open
        }
        LivePlayActivity.sourceListPopup.settingsPopup.dismiss();
        if (openPanel) {
            // the channel panel, as the OK key opens it
            press(activity, KeyEvent.KEYCODE_ENTER);
            waitFor(1, () -> false);
        }
        return activity;
    }

    /**
     * One step of -Dsteps: key:NAME (KeyEvent.KEYCODE_NAME, down and up, to the top window as the remote sends it),
     * click:TEXT / longclick:TEXT (the shown view with that text, or its nearest clickable parent, in the top
     * window), text:VALUE (typed into the focused, else the first, text field of the top window), wait:N seconds.
     */
    private static void runStep(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String value = colon < 0 ? "" : step.substring(colon + 1);
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        switch (kind) {
            case "key":
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + value);
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    throw new IllegalArgumentException("step " + step + ": no key KEYCODE_" + value);
                }
                boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                        : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                        : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                        : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                        : keyCode == KeyEvent.KEYCODE_TAB ? View.FOCUS_FORWARD : 0;
                View current = top.findFocus();
                if (!handled && direction != 0 && current != null) {
                    // an arrow or tab key that no view takes moves the focus, as the window does on a device
                    View next = current.focusSearch(direction);
                    if (next != null) {
                        next.requestFocus(direction);
                    }
                }
                break;
            case "click":
            case "longclick":
                View view = find(top, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(value));
                boolean longClick = kind.equals("longclick");
                while (view != null && !(longClick ? view.isLongClickable() : view.isClickable())
                        && !(view.getParent() instanceof AdapterView)) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view != null && view.getParent() instanceof AdapterView && !longClick) {
                    // a row of a list: tapped as the list reports it to its item listener
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    break;
                }
                if (view == null) {
                    throw new IllegalStateException("step " + step + ": the top window shows no "
                            + (longClick ? "long-" : "") + "clickable view with the text \"" + value + "\"");
                }
                if (longClick) {
                    view.performLongClick();
                } else {
                    view.performClick();
                }
                break;
            case "text":
                View focused = top.findFocus();
                View field = focused instanceof EditText ? focused : find(top, v -> v instanceof EditText);
                if (field == null) {
                    throw new IllegalStateException("step " + step + ": the top window has no text field");
                }
                ((EditText) field).setText(value);
                ((EditText) field).setSelection(value.length());
                break;
            case "wait":
                waitFor(Integer.parseInt(value), () -> false);
                // the main looper's clock moves on too, so that what the program posts for later runs
                shadowOf(Looper.getMainLooper()).idleFor(Integer.parseInt(value), TimeUnit.SECONDS);
                break;
            default:
                throw new IllegalArgumentException("step " + step + ": not key:, click:, longclick:, text: or wait:");
        }
        waitFor(1, () -> false);
    }

    /**
     * The root views of the windows that show over the last launch's loading screen (the live screen, the dialogs
     * that it opened while it was created, popups), in the order added: top last. The loading screen's window stays
     * behind them, as in the back stack.
     */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(WindowManagerGlobal.getInstance());
        List<View> shown = new ArrayList<>();
        for (View root : roots.subList(roots.indexOf(loadingScreen) + 1, roots.size())) {
            if (root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    private static View find(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    static void idle() {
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
        // The window is opaque (its theme's black background). The video's TextureView, drawn by the GPU on a
        // device, leaves its pixels see-through on this canvas: saved opaque, they show black as on a screen.
        bitmap.setHasAlpha(false);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
