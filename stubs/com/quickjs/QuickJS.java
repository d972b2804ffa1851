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

    /** Makes a runtime. */
    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    @Override
    public void close() {
        for (JSContext context : new ArrayList<>(contexts)) {
            context.close();
        }
    }
}
