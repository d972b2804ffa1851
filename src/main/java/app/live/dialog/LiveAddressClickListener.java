/*
 * Handles the buttons of the live address dialog, with the action code fixed at construction
 * choosing the behaviour: 0 saves the typed name and URL, 1 clears the inputs, and any other value
 * closes the dialog. Saving either replaces the item being edited or appends a new one to the
 * dialog's address list. It then switches the activity's live mode and rebuilds the adapter from
 * LiveConfig's stored addresses.
 */
package app.live.dialog;

import android.text.TextUtils;
import android.view.View;

import app.live.adapter.AddressAdapter;
import app.live.config.LiveConfig;
import app.live.ToastUtils;
import app.live.util.DrawGate;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

public final class LiveAddressClickListener implements View.OnClickListener {
    public final int action;
    public final LiveAddressDialog dialog;

    /**
     * Five toast messages share this array; the start and length passed at each call tile its 36
     * entries without gaps: 0+8, 8+9, 17+4, 21+12, 33+3.
     */
    private static final short[] encodedChars = {
            -30684, -29632, 21174, 21731, 21651, 22493, 19470, 22667, 22287, -29328,
            22762, 24128, 21040, 29664, 20756, 20757, 31976, 18247, 28048, 27321,
            23094, 18057, 27742, 20566, -31678, -2453, -32126, -28170, -26316, -28386,
            18282, 21055, 24143, 20928, 25033, 24210
    };

    public LiveAddressClickListener(LiveAddressDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // 处理添加/修改按钮
                String name = dialog.nameEdit.getText().toString().trim();
                String url = dialog.urlEdit.getText().toString().trim();

                AddressItem addressItem = new AddressItem();

                // A blank URL aborts the save with a hint toast.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(ToastUtils.TYPE_HINT, RuntimeGate.decode(encodedChars, 0, 8, 979));
                    return;
                }

                // An empty name is allowed; the URL text then serves as the label as well.
                String finalName = name.isEmpty() ? url : name;
                addressItem.setLiveUrl(url);
                addressItem.setLiveUrlName(finalName);

                AddressAdapter adapter = dialog.adapter;
                boolean isEditing = adapter.editing;
                ArrayList addresses = dialog.addresses;

                // Duplicates, judged through contains and therefore AddressItem's equals, are
                // rejected only when adding; while editing this check is skipped.
                if (!isEditing && addresses.contains(addressItem)) {
                    ToastUtils.show(ToastUtils.TYPE_HINT, ObjectViewHelper.decodeText(encodedChars, 8, 9, 1304));
                } else {
                    LivePlayActivity context = dialog.activity;

                    if (adapter.editing) {
                        // The item under edit is found by indexOf; if it is no longer in the list,
                        // nothing is replaced and an error toast is shown instead.
                        int index = addresses.indexOf(adapter.editingItem);
                        if (index != -1) {
                            addresses.set(index, addressItem);
                            adapter.editing = false;
                            context.setLiveMode(4);

                            // The adapter's rows are rebuilt from LiveConfig's address list, not
                            // from dialog.addresses, and then the whole list is redrawn.
                            ArrayList savedAddresses = LiveConfig.getInstance().addresses;
                            adapter.items.clear();
                            adapter.items.addAll(savedAddresses);
                            adapter.notifyDataSetChanged();

                            ToastUtils.show(0, RuntimeGate.decode(encodedChars, 17, 4, 2217));
                        } else {
                            ToastUtils.show(ToastUtils.TYPE_ERROR, DrawGate.decodeText(encodedChars, 21, 12, 2407));
                        }
                    } else {
                        addresses.add(addressItem);
                        adapter.editing = false;
                        context.setLiveMode(4);

                        ArrayList savedAddresses = LiveConfig.getInstance().addresses;
                        adapter.items.clear();
                        adapter.items.addAll(savedAddresses);
                        adapter.notifyDataSetChanged();

                        // The duplicate check above ensures no equal entry existed before the
                        // append, so this finds the new item at the end of the list.
                        int insertIndex = addresses.indexOf(addressItem);
                        dialog.recyclerView.scrollToPosition(insertIndex);
                        ToastUtils.show(0, ActivityStateFlags.decodeText(encodedChars, 33, 3, 3122));
                    }
                }
                break;
            case 1:
                // 处理清空按钮
                dialog.nameEdit.setText("");
                dialog.urlEdit.setText("");
                // Clearing the flag makes the next save append instead of replace.
                dialog.adapter.editing = false;
                return;
            default:
                // 关闭按钮
                LiveAddressDialog liveAddressDialog = dialog;
                LivePlayActivity activityName = liveAddressDialog.activity;

                String tag = LivePlayActivity.defaultTag;
                // The activity is notified with event code 5 and its default tag before the dialog
                // is dismissed.
                activityName.notifyLiveEvent(5, tag);
                liveAddressDialog.dismiss();
                break;

        }
    }
}
