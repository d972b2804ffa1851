/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A script value: the Rhino object behind it and
 * the context it belongs to.
 */
package com.quickjs;

import org.mozilla.javascript.Scriptable;

public class JSValue {
    /** The type a script result is asked for; UNKNOWN takes whatever the script gives. */
    public enum TYPE {
        UNKNOWN
    }

    JSContext context;
    Scriptable value;

    JSValue(JSContext context, Scriptable value) {
        this.context = context;
        this.value = value;
    }

    public JSContext getContext() {
        return context;
    }
}
