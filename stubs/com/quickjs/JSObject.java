/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A script object: made empty or from JSON,
 * given properties, and read back as JSON.
 */
package com.quickjs;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends JSValue {
    public JSObject(JSContext context) {
        super(context, context.call(cx -> cx.newObject(context.value)));
    }

    /** An object holding the JSON's members; a null JSON gives an empty object. */
    public JSObject(JSContext context, JSONObject json) {
        super(context, (Scriptable) context.parseJson(json == null ? "{}" : json.toString()));
    }

    JSObject(JSContext context, Scriptable value) {
        super(context, value);
    }

    public JSObject set(String key, JSValue value) {
        return setObject(key, value == null ? null : value.value);
    }

    /** Sets a property to a text. */
    public JSObject set(String key, String value) {
        return setObject(key, value);
    }

    /** Sets a property to a number. */
    public JSObject set(String key, int value) {
        return setObject(key, (double) value);
    }

    private JSObject setObject(String key, Object value) {
        context.checkReleased();
        ScriptableObject.putProperty(this.value, key, value);
        return this;
    }

    /** The object's data as JSON, as JSON.stringify gives it (functions and undefined members left out). */
    public JSONObject toJSONObject() {
        Object text = context.call(cx -> NativeJSON.stringify(cx, context.value, value, null, null));
        try {
            return text instanceof CharSequence ? new JSONObject(text.toString()) : new JSONObject();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
