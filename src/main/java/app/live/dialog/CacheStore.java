/*
 * Keeps a reference to a LiveChannelHolder while serving as both an adapter listener and a touch
 * callback.
 */
package app.live.dialog;

import app.live.adapter.AdapterListener;
import app.live.adapter.TouchCallback;

public final class CacheStore implements AdapterListener, TouchCallback {
    public final LiveChannelHolder owner;

    public CacheStore(LiveChannelHolder self) {
        this.owner = self;
    }
}
