package widget;

/** Marks a listener whose choice changes a stored setting (paired with OnItemSelectedListener). */
public interface OnValueChangedListener {
}
