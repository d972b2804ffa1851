/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A script array: made from JSON, or the
 * arguments of a call to a JavaCallback, read element by element.
 */
package com.quickjs;

import org.json.JSONArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSArray extends JSObject {
    /** An array holding the JSON's elements; a null JSON gives an empty array. */
    public JSArray(JSContext context, JSONArray json) {
        super(context, (Scriptable) context.parseJson(json == null ? "[]" : json.toString()));
    }

    JSArray(JSContext context, Scriptable value) {
        super(context, value);
    }

    public int length() {
        return (int) Context.toNumber(ScriptableObject.getProperty(value, "length"));
    }

    /** The element, or null when it is missing, null or undefined. */
    private Object element(int index) {
        Object element = ScriptableObject.getProperty(value, index);
        return element == Scriptable.NOT_FOUND || Undefined.isUndefined(element) ? null : element;
    }

    /** The element as text (a non-string is converted as String(x) would), or null when it is absent. */
    public String getString(int index) {
        Object element = element(index);
        if (element == null || element instanceof CharSequence) {
            return element == null ? null : element.toString();
        }
        return context.call(cx -> Context.toString(element));
    }

    /** The element as Java sees it: text, a number, a boolean, a script object, or null when it is absent. */
    public Object get(int index) {
        return context.toJava(element(index));
    }

    /** The element when it is an object, array or function; null for anything else. */
    public JSObject getObject(int index) {
        Object element = context.toJava(element(index));
        return element instanceof JSObject ? (JSObject) element : null;
    }

    public boolean getBoolean(int index) {
        return Context.toBoolean(element(index));
    }

    public int getInteger(int index) {
        return (int) getDouble(index);
    }

    public double getDouble(int index) {
        Object element = element(index);
        return element == null ? 0 : context.call(cx -> Context.toNumber(element));
    }
}
