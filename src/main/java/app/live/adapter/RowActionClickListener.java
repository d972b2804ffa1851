package app.live.adapter;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.SdkGate;
import app.live.ApiConfig;
import app.live.ToastUtils;
import app.live.dialog.ConfirmDialog;
import app.live.dialog.SourceListPopup;
import app.live.dialog.ThemeSelectDialog;
import app.live.dialog.ThemeSelectListener;
import app.live.task.ClickEnableTask;
import app.live.util.BaseOptionAdapter;
import app.live.util.DrawGate;
import app.live.util.TrackSelectListener;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.orhanobut.hawk.Hawk;

public final class RowActionClickListener implements View.OnClickListener {

    public final int action;

    public final RecyclerView.Adapter adapter;
    public final int position;

    public RowActionClickListener(RecyclerView.Adapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    public static final short[] encodedStrings = {1994, 2015, 2014, 25188, 21672, 23269, 29521, 28508, -24738, 22360, 27742, 28563, -2650, 2799, 2810, 2797, 22538, -31273, 28508, 32693, 28642, 25699, 22122, 27721, -27608, 525, 540, 540, 32095, 22804, -685, 25087, 21494, 27093, -28236, 20782, 28631, 25175, 18726, -1841, 24677, 21100, 26703, -28626, 1551, 1562, 1549, 31065, 23826, 25549, 18620, -1707, 25961, 22368, 27971, -27358, 25706, 21622, 20817, -29906, 26305, 19888, -935, 26505, 21888, 28579, -26686, 23636, 20397, -28965, 30498, 32503, 32634, 21425, -30258, 25633, 20304, -327,};
    @Override
    public final void onClick(View v) {
        int code = this.action;
        switch (code) {
            case 0: {
                LivePlayActivity activity = ((TrackAdapter)this.adapter).activity;
                code = this.position;
                switch (code) {
                    case 0: {
                        (new ConfirmDialog(code, activity, DrawGate.decode(encodedStrings, 63, 15, 422))).show();
                        break;
                    }
                    case 1: {
                        (new ConfirmDialog(code, activity, ViewUtils.decode(encodedStrings, 52, 11, 838))).show();
                        break;
                    }
                    case 2: {
                        (new ConfirmDialog(code, activity, SdkGate.decode(encodedStrings, 40, 12, 1610))).show();
                        break;
                    }
                    case 3: {
                        (new ConfirmDialog(code, activity, ObjectViewHelper.decode(encodedStrings, 31, 9, 2000))).show();
                        break;
                    }
                    case 4: {
                        (new ConfirmDialog(code, activity, ObjectViewHelper.decode(encodedStrings, 21, 10, 588))).show();
                    }
                }
                break;
            }
            case 1: {
                TrackSelectListener listener = ((LiveSettingAdapter)this.adapter).listener;
                if (listener != null) {
                    listener.onSelect(this.position);
                }
                break;
            }
            case 2: {
                SourceListPopup controller = ((SourceListAdapter)this.adapter).sourcePanel.popup;
                int selected = this.position;
                v.setClickable(false);
                (new Handler()).postDelayed(new ClickEnableTask(v,'\u0000' + '\u0007'), 500);
                controller.toggleSource(selected);
                break;
            }
            case 3: {
                TrackSelectListener listener = ((LiveSettingAdapter)this.adapter).listener;
                if (listener != null) {
                    listener.onSelect(this.position);
                }
                break;
            }
            case 4: {
                ItemSelectHandler handler = ((ThemeGridAdapter)this.adapter).listener;
                if (handler != null) {
                    ThemeSelectDialog dialog = ((ThemeSelectListener)handler).dialog;
                    RecyclerView.Adapter themeAdapter = dialog.adapter;
                    int previous = ApiConfig.instance().getThemeIndex();
                    if (previous != -1) {
                        themeAdapter.notifyItemChanged(previous);
                    }

                    int selected = this.position;
                    if (selected != -1) {
                        themeAdapter.notifyItemChanged(selected);
                    }

                    ApiConfig.instance();
                    Integer boxedSelected = selected;
                    // Under the key the start reads the theme from (LoginActivity).
                    Hawk.put(ObjectViewHelper.decode(LoginActivity.getEncodedShorts(), 184, 4, 2669), boxedSelected);
                    ToastUtils.show(0, ActivityStateFlags.decode(encodedStrings, 5, 16, 2730));
                    dialog.dismiss();
                }
                break;
            }
            default: {
                BaseOptionAdapter panel = (BaseOptionAdapter)this.adapter;
                int selected = this.position;
                TrackSelectListener listener = panel.listener;
                if (listener != null) {
                    listener.onSelect(selected);
                }

                panel.onSelect(selected);
            }
        }
    }
}
