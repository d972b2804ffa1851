package app.live.adapter;

/** Marks a touch callback of a channel list (CacheStore). */
public interface TouchCallback {
}
