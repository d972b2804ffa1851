/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A runtime: the contexts made on it are closed
 * with it.
 */
package com.quickjs;

import java.io.Closeable;
import java.util.ArrayList;

public class QuickJS implements Closeable {
    final ArrayList<JSContext> contexts = new ArrayList<>();

    QuickJS() {
    }

    /** Makes a runtime (the project calls it under this name). */
    public static QuickJS O0000000Oo0o0O00ooOooooooO0000Oo0oO0O0oO() {
        return new QuickJS();
    }

    @Override
    public void close() {
        for (JSContext context : new ArrayList<>(contexts)) {
            context.close();
        }
    }
}
