/*
 * Gson model of a live source: its url and a string map of headers.
 */
package app.live;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class LiveSource {
    @SerializedName("headers")
    public Map<String, String> headers;
    @SerializedName("url")
    public String url;
}
