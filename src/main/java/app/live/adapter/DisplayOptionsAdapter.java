/*
 * Option list built on BaseOptionAdapter, whose current row comes from ApiConfig's display mode
 * and whose picks are handled in onSelect. Rows other than 3 save the row in Hawk, refresh the
 * controller and this list, show a toast with the row's label, and save whether row 2 was picked.
 * Row 2 also queues a LiveMaintenanceTask. Row 3 saves nothing and instead opens a
 * ThemeSelectDialog, which is built on first use, kept in dialog and then moved to the stored
 * theme index.
 */
package app.live.adapter;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.kuuu.R;

import app.compat.LiveMaintenanceTask;
import app.task.TaskExecutor;
import app.live.ApiConfig;
import app.live.ToastUtils;
import app.live.dialog.ThemeSelectDialog;
import app.live.dialog.ThemeSelectListener;
import app.live.util.BaseOptionAdapter;
import app.live.util.GridSpacingDecoration;

import java.util.ArrayList;

public final class DisplayOptionsAdapter extends BaseOptionAdapter {

    public DisplayOptionsAdapter(LivePlayActivity activity, ArrayList items) {
        super(activity, items);
    }

    /**
     * Theme picker for row 3. It stays null until row 3 is first picked, then is reused, so the
     * grid and its listeners are built only once.
     */
    public ThemeSelectDialog dialog;

    /**
     * Read in three slices: the first seven and the last twenty-two elements give the two Hawk
     * keys, and the nine between them give the toast prefix.
     */
    public static final short[] encodedKeys = {2668, 2681, 2670, -31798, 28089, 30290, 23970, 2758, 2771, 2756, -31904, 27923, 22385, -32451, 17593, 2723, 473, 466, 466, 467, 488, 467, 472, 448, 473, 475, 472, 470, 467, 488, 463, 474, 475, 451, 449, 466, 455, 464,};
    /**
     * Asked of ApiConfig on each call; this adapter keeps no index of its own.
     */
    @Override
    public final int getCurrentIndex() {
        return ApiConfig.instance().getDisplayMode();
    }

    @Override
    public final void onSelect(int pos) {
        // Row 3 only opens the theme picker, so it stores nothing and shows no toast.
        if (pos != 3) {
            ApiConfig.instance();
            Integer boxedPos = pos;
            // Saves the chosen row under the first key; picking row 1, for example, stores Integer
            // 1.
            Hawk.put(ViewUtils.decode(encodedKeys, 0, 7, 2601), boxedPos);
            LivePlayActivity.instance.controller.refreshSelection();
            // Redraws the rows so that the new choice is marked, as the base class's onSelect does.
            notifyDataSetChanged();
            String prefix = ObjectViewHelper.decode(encodedKeys, 7, 9, 2691);
            ToastUtils.show(0, (new StringBuilder(prefix)).append(items.get(pos)).toString());
            ApiConfig.instance();
            // True only for row 2, so picking row 0 or 1 stores false and clears the flag.
            Boolean flag = pos == 2;
            Hawk.put(CallHelper.decode(encodedKeys, 16, 22, 439), flag);
        }

        LivePlayActivity activity = this.activity;
        // Only position 2 queues a LiveMaintenanceTask; every position except 3 returns after this.
        if (pos == 2) {
            TaskExecutor.instance().execute(new LiveMaintenanceTask(0));
        } else {
            if (pos != 3) {
                return;
            }

            if (this.dialog == null) {
                ThemeSelectDialog newDialog = new ThemeSelectDialog(activity);
                newDialog.setContentView(R.layout.dialog_theme);
                newDialog.setCanceledOnTouchOutside(true);
                CustomRecyclerView gridView = (CustomRecyclerView)newDialog.findViewById(R.id.theme_GridView);
                newDialog.listView = gridView;
                gridView.addItemDecoration(new GridSpacingDecoration());
                ArrayList themes = ThemeSelectDialog.themes;
                ThemeGridAdapter themeAdapter = new ThemeGridAdapter();
                ArrayList themeItems = new ArrayList();
                themeAdapter.items = themeItems;
                themeAdapter.position = -1;
                themeAdapter.activity = activity;
                // The grid adapter gets its own list holding the entries of
                // ThemeSelectDialog.themes, not the shared list itself.
                themeItems.clear();
                themeItems.addAll(themes);
                newDialog.adapter = themeAdapter;
                gridView.setAdapter(themeAdapter);
                themeAdapter.setOnSelectListener(new ThemeSelectListener(newDialog));
                gridView.setOnItemListener(new ThemeSelectListener(newDialog));
                this.dialog = newDialog;
            }

            this.dialog.show();
            ThemeSelectDialog current = this.dialog;
            int themeIndex = ApiConfig.instance().getThemeIndex();
            CustomRecyclerView listView = current.listView;
            // The grid is null if the layout had no theme_GridView. Otherwise each opening scrolls
            // to and selects the stored theme.
            if (listView != null) {
                listView.scrollToItem(themeIndex);
                listView.setSelection(themeIndex);
            }
        }
    }
}
