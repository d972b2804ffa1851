package com.bumptech.glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * The project's own helper (not Glide's): downloads a live source's channel-list text, and writes
 * text files of the local source cache.
 */
public final class TextDownloader {
    private TextDownloader() {
    }

    /** The text at url, or "" when it cannot be fetched. */
    public static String decrypt(String url) {
        return TextFetcher.fetch(url);
    }

    /**
     * Fetches url again, bypassing any cache, with the given User-Agent (null: the client's own).
     * Used when the first reply was rejected.
     */
    public static String decrypt(String url, String userAgent) {
        Request.Builder builder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        return TextFetcher.execute(builder);
    }

    /** Writes text (UTF-8) to path, creating its folder; returns whether it was written. */
    public static boolean writeText(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
