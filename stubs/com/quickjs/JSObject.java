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

    /** set(key, value) under the other name the project calls it by. */
    public JSObject O000000o0ooOOOOoO0OO0000OOOoo0oo0OOOOoo0(String key, JSValue value) {
        return set(key, value);
    }

    /** Sets a property to a text; note the value comes first (the project calls it under this name). */
    public JSObject O000000oO0OOo0O00OoooOOoOO0o0o0000O0OOoO(String value, String key) {
        return setObject(key, value);
    }

    /** Sets a property to a number; the value comes first. */
    public JSObject O000000oO0OOo0O00OoooOOoOO0o0o0000O0OOoO(int value, String key) {
        return setObject(key, (double) value);
    }

    private JSObject setObject(String key, Object value) {
        context.checkReleased();
        ScriptableObject.putProperty(this.value, key, value);
        return this;
    }

    /** toJSONObject() under the other name the project calls it by. */
    public JSONObject O000000oOo0oOOOOoO0ooooo0oOOoO00Oo0Oo000() {
        return toJSONObject();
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
