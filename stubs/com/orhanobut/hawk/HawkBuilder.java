/*
 * Stand-in for the Hawk key-value store (com.orhanobut:hawk), which no registry serves: the builder that
 * Hawk.init(context) returns; build() opens the SharedPreferences file that Hawk writes to.
 */
package com.orhanobut.hawk;

import android.content.Context;

public final class HawkBuilder {
    private static final String STORAGE_NAME = "Hawk2";

    private final Context context;

    HawkBuilder(Context context) {
        if (context == null) {
            throw new NullPointerException("Context should not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void build() {
        Hawk.preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }
}
