package app.live.util;

/** Marks a listener whose choice stores a setting value (paired with SelectionListener). */
public interface ValueListener {
}
