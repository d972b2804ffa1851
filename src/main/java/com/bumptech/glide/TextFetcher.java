package com.bumptech.glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.live.player.DomainResolver;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The project's own helper (not Glide's): fetches a URL's body as text. */
public final class TextFetcher {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .dns(DomainResolver.INSTANCE)
            .build();

    private TextFetcher() {
    }

    /**
     * The body of a successful GET of url, or "" when the request fails. Addresses other than
     * http(s), such as the file: address of a local script, are read through java.net.URL.
     */
    public static String fetch(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try (InputStream in = new URL(url).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return execute(new Request.Builder().url(url));
    }

    /** Sends a DELETE to url, with body (when not null) as JSON, and returns the reply text. */
    public static String delete(String url, String body) {
        RequestBody requestBody = body == null ? null
                : RequestBody.create(body, MediaType.parse("application/json; charset=utf-8"));
        return execute(new Request.Builder().url(url).delete(requestBody));
    }

    static String execute(Request.Builder builder) {
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return "";
            }
            return body.string();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
