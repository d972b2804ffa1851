package app.live.adapter;

/** Marks a listener of a channel list's adapter (CacheStore). */
public interface AdapterListener {
}
