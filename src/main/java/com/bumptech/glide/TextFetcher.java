package com.bumptech.glide;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The project's own helper (not Glide's): fetches a URL's body as text. */
public final class TextFetcher {
    private static final OkHttpClient client = new OkHttpClient();

    private TextFetcher() {
    }

    /** The body of a successful GET of url, or "" when the request fails. */
    public static String fetch(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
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
