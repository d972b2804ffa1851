package app.live.util;

/** Marks a listener fed by row clicks (paired with OnIndexListener). */
public interface ClickListener {
}
