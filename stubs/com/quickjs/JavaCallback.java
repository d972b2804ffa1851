/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A Java function that scripts call through a
 * JSFunction: it gets the object the function was called on and the call's arguments, and its result goes
 * back to the script.
 */
package com.quickjs;

public interface JavaCallback {
    Object invoke(JSObject receiver, JSArray args);
}
