/*
 * Handles an integer chosen in a BootSettingDialog, acting by the type fixed at construction. Type
 * 0 switches the adapter's mode and saves the number through Hawk. Any other type posts a ListTask
 * carrying the index to the dialog's recycler view. Both branches read the owner's public fields,
 * so those must be set before a selection arrives.
 */
package app.live.dialog;

import app.live.ApiConfig;
import app.live.adapter.ListTask;
import app.live.util.SelectionListener;
import app.live.util.ValueListener;

import com.github.tvbox.osc.base.CallHelper;
import com.orhanobut.hawk.Hawk;

public final class IntegerSettingListener implements SelectionListener, ValueListener {

    private static final short[] ENCODED = {-29876, -26085, 27277, 31220};

    public final BootSettingDialog owner;

    public final int type;

    public IntegerSettingListener(BootSettingDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    // Type 0 applies the value and stores it; other types hand it to a task on the list.
    @Override
    public final void onSelected(int i) {
        switch (type) {
            case 0:
                owner.adapter.mode(i);
                ApiConfig.getInstance().getClass();
                Integer integer = i;
                Hawk.put(CallHelper.decode(ENCODED, 0, 4, 650), integer);
                break;
            default:
                BootSettingDialog list = owner;
                ListTask task = new ListTask(list, i, 14);
                // View.post runs the task later on the UI thread, after this callback returns.
                list.recyclerView.post(task);
                break;
        }
    }
}
