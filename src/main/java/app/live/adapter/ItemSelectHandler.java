package app.live.adapter;

/**
 * Owner of a theme grid's choice (ThemeGridAdapter.listener); RowActionClickListener action 4 takes
 * the dialog from it.
 */
public interface ItemSelectHandler {
}
