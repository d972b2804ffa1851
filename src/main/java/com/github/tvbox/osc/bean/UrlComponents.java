/*
 * Holds a URL's scheme, host, port, path, query, fragment and full path as plain fields that
 * whoever parses the URL fills through the setters. getParams is the only method with logic: it
 * reads whatever query was last set and builds a JSON object of decoded names and values from it.
 */
package com.github.tvbox.osc.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** The parts of a parsed URL, as the script bridge hands them to scripts. */
public final class UrlComponents {
    private String scheme;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;
    private String fullPath;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /** The query parameters as name to (URL-decoded) value; a name without '=' maps to "". */
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        // A null or empty query gives an empty object, not one with the key "".
        if (query == null || query.isEmpty()) {
            return params;
        }
        // Empty pieces, as in "a=1&&b=2" or after a trailing "&", are skipped; a repeated name
        // keeps only its last value, because put replaces the earlier one.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits the pair, so "k=a=b" gives k → "a=b".
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                params.put(decode(name), decode(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // Also turns '+' into a space; a malformed escape such as "%zz" makes URLDecoder throw
            // IllegalArgumentException, and the text is then kept as it came.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
