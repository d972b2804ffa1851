package app.live.util;

/** Receives the index of the row chosen in a settings list. */
public interface SelectionListener {
    void onSelected(int i);
}
