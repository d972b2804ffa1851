package widget;

/** Receives the index chosen in a settings dialog's list. */
public interface OnItemSelectedListener {
    void onItemSelected(int i);
}
