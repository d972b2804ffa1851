/*
 * Handles the clicks of three controls in a LiveSettingDialog, and the type given at construction
 * picks which one. Saving takes the trimmed value input and stores it in Hawk under a key built
 * from the edited group's large-group index, group index and name. It then sets that value on the
 * group and splits it into names for LiveChannelStore.applyGroupConfig. restore reads the same key
 * to put a saved value back on a group. The dialog's state.changed flag gates saving, and both
 * save and clear reset it.
 */
package dialog;

import android.view.View;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import app.live.ApiConfig;
import app.live.ToastUtils;
import settings.SettingState;
import app.live.data.LiveChannelStore;

public final class LiveGroupClickListener implements View.OnClickListener {
    /**
     * Each decodeShorts call reads its own slice of this table with its own key: entries 0 to 12
     * give the key prefix, 13 the key separator, 14 the split separator, and 15 to 18 and 19 to 28
     * the two toasts.
     */
    private static final short[] encodedShorts = {2366, 2347, 2358, 2348, 2345, 2342, 2362, 2358, 2359, 2367, 2352, 2366, 2390, 2279, 2964, 18188, 28123, 27378, 23165, 19859, 26436, 23372, -28840, -655, 20603, 31929, 19568, 22821, 21845};
    public final LiveSettingDialog dialog;
    /**
     * Type 0 saves, 1 clears, and any other value closes the dialog.
     */
    public final int type;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                LiveSettingDialog dialog = this.dialog;
                String value = dialog.valueInput.getText().toString().trim();
                SettingState state = dialog.state;
                // A click with no pending edit does nothing.
                if (state.changed) {
                    ArrayList<LiveChannelGroup> list = state.groups;
                    int index = list.indexOf(state.editedGroup);
                    // indexOf returns -1 once editedGroup is no longer in groups, for example
                    // after the list was replaced; an error toast is shown and nothing is stored.
                    if (index == -1 || list.size() <= index) {
                        ToastUtils.show(ToastUtils.TYPE_ERROR, CompatHelper.decodeShorts(encodedShorts, 19, 10, 637));
                        return;
                    }
                    String subGroupKey = groupKey(list, index);
                    ApiConfig.getInstance().getClass();
                    // The value is stored before it is applied, so restore can find it under the
                    // same key after the groups are loaded again.
                    Hawk.put(subGroupKey, value);
                    list.get(index).setGroupConfiguration(value);
                    // split treats the separator as a regular expression, and an empty value
                    // yields one empty name.
                    String[] names = value.split(CallHelper.decodeShorts(encodedShorts, 14, 1, 2999));
                    LiveChannelStore.getInstance().getClass();
                    LiveChannelStore.applyGroupConfig(list.get(index), names);
                    // Resetting the flag stops a repeat click from saving again until another edit
                    // sets it.
                    state.changed = false;
                    ToastUtils.show(0, ActivityStateFlags.decodeShorts(encodedShorts, 15, 4, 2274));
                    return;
                }
                return;
            case 1:
                LiveSettingDialog dialog2 = this.dialog;
                dialog2.nameInput.setText("");
                dialog2.valueInput.setText("");
                // Clearing also drops the pending edit, so a following save click does nothing.
                dialog2.state.changed = false;
                return;
            default:
                LiveSettingDialog dialog3 = this.dialog;
                dialog3.getClass();
                String errorInfo = LivePlayActivity.errorMessage;
                // The activity's current error message is shown before the dialog closes.
                dialog3.activity.showMessage(4, errorInfo);
                dialog3.dismiss();
                return;
        }
    }

    /** The key that the configuration of group index of list is stored under. */
    public static String groupKey(ArrayList<LiveChannelGroup> list, int index) {
        // For large-group index 1, group index 2 and name News, the key is the prefix, then 1, the
        // separator, 2, the separator and News. Renaming or moving a group changes its key, so its
        // saved value is no longer found.
        String subGroupKey = new StringBuilder(CompatHelper.decodeShorts(encodedShorts, 0, 13, 2425)).append(list.get(index).getLargeGroupIndex()).append(MetricsStateFlags.decodeShorts(encodedShorts, 13, 1, 2250)).append(list.get(index).getGroupIndex()).append(MetricsStateFlags.decodeShorts(encodedShorts, 13, 1, 2250)).append(list.get(index).getGroupName()).toString();
        return subGroupKey;
    }

    /** Sets and applies the configuration stored for group index of list, once its channels are loaded again. */
    public static void restore(ArrayList<LiveChannelGroup> list, int index) {
        // A missing key gives the "" default, and groups with nothing saved are left unchanged.
        String value = Hawk.get(groupKey(list, index), "");
        if (!value.isEmpty()) {
            list.get(index).setGroupConfiguration(value);
            LiveChannelStore.applyGroupConfig(list.get(index), value.split(CallHelper.decodeShorts(encodedShorts, 14, 1, 2999)));
        }
    }

    public LiveGroupClickListener(LiveSettingDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
