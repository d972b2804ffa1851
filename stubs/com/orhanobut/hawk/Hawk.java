/*
 * Stand-in for the Hawk key-value store (com.orhanobut:hawk), which no registry serves. Written from the
 * project's calls: init(Context).build(), put, get(key, default) and deleteAll. Values are kept in
 * SharedPreferences as Gson JSON, headed by the class names needed to read them back with their types.
 */
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class Hawk {
    // Separates the type header from the JSON text; class names never hold it.
    private static final char HEADER_END = '\n';
    private static final char TYPE_SEPARATOR = '|';

    // Dates are kept as epoch milliseconds so that they read back exactly, whatever the locale.
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    static SharedPreferences preferences;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    /**
     * Stores the value under the key, replacing any earlier one; a null value removes the key. Returns
     * whether the write reached storage.
     */
    public static <T> boolean put(String key, T value) {
        SharedPreferences prefs = requirePreferences();
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        String stored = typeHeader(value) + HEADER_END + gson.toJson(value);
        return prefs.edit().putString(key, stored).commit();
    }

    /**
     * Returns the value stored under the key, or defaultValue when the key is absent or its value
     * cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = requirePreferences().getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int end = stored.indexOf(HEADER_END);
        if (end < 0) {
            return defaultValue;
        }
        try {
            T value = (T) gson.fromJson(stored.substring(end + 1), readType(stored.substring(0, end)));
            return value != null ? value : defaultValue;
        } catch (RuntimeException | ClassNotFoundException e) {
            return defaultValue;
        }
    }

    /** Removes every stored entry; returns whether the removal reached storage. */
    public static boolean deleteAll() {
        return requirePreferences().edit().clear().commit();
    }

    private static SharedPreferences requirePreferences() {
        if (preferences == null) {
            throw new IllegalStateException("Hawk is not built. Call Hawk.init(context).build() first");
        }
        return preferences;
    }

    /**
     * The value's class, then for a collection the class of its first element, or for a map the classes
     * of its first key and value. An empty collection or map needs no element types.
     */
    private static String typeHeader(Object value) {
        StringBuilder header = new StringBuilder(value.getClass().getName());
        if (value instanceof Collection) {
            Iterator<?> elements = ((Collection<?>) value).iterator();
            if (elements.hasNext()) {
                Object first = elements.next();
                if (first != null) {
                    header.append(TYPE_SEPARATOR).append(first.getClass().getName());
                }
            }
        } else if (value instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) value).entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<?, ?> first = entries.next();
                if (first.getKey() != null && first.getValue() != null) {
                    header.append(TYPE_SEPARATOR).append(first.getKey().getClass().getName())
                            .append(TYPE_SEPARATOR).append(first.getValue().getClass().getName());
                }
            }
        }
        return header.toString();
    }

    private static Type readType(String header) throws ClassNotFoundException {
        String[] names = header.split("\\" + TYPE_SEPARATOR);
        Class<?> outer = Class.forName(names[0]);
        // A class that fixes its element types itself (or an empty collection) is read by its class.
        if (names.length == 1 || outer.getTypeParameters().length != names.length - 1) {
            return outer;
        }
        Type[] arguments = new Type[names.length - 1];
        for (int i = 1; i < names.length; i++) {
            arguments[i - 1] = Class.forName(names[i]);
        }
        return TypeToken.getParameterized(outer, arguments).getType();
    }
}
