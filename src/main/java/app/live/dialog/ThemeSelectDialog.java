package app.live.dialog;

import dialog.BaseDialog;

import app.live.ThemeDrawables;
import app.live.adapter.ThemeGridAdapter;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * The colour-theme picker: DisplayOptionsAdapter sets its layout (dialog_theme) and fills listView with
 * the theme grid adapter. themes are the ten theme colours, indexed as ThemeDrawables.applyTheme
 * takes them.
 */
public final class ThemeSelectDialog extends BaseDialog {
    public static final ArrayList themes = ThemeDrawables.themeColorPairs;
    public CustomRecyclerView listView;
    public ThemeGridAdapter adapter;

    public ThemeSelectDialog(LivePlayActivity activity) {
        super(activity, R.style.CustomDialogStyleDim);
    }
}
