/*
 * Handles clicks on the live address dialog's buttons, with one listener per button and the action
 * code given at construction picking the behaviour. Saving reads the name and URL fields and
 * builds an address item. The item then replaces the entry being edited, is appended, or is
 * refused as a duplicate. State is shared with the dialog: its field texts, its address list and
 * the adapter's editing flag and edited item. Clearing resets that editing flag, so the next save
 * appends instead of replacing.
 */
package app.live.dialog;

import app.compat.CallBridge;
import app.live.ApiConfig;
import app.live.CryptoUtils;
import app.live.ToastUtils;
import app.live.adapter.AddressAdapter;
import app.live.config.LiveConfig;

import android.text.TextUtils;
import android.view.View;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public final class LiveDialogButtonListener implements View.OnClickListener {
    public static final short[] shortTable = {-29617, -30677, 22237, 20616, 20728, 21430, 18533, 23776, 22314, -29355, 22735, 24165, 21013, 29637, 20785, 20784, 31949, 2582, 2579, 2572, 2591, 2597, 2578, 2591, 2587, 2590, 2591, 2568, 2569, 2597, 2582, 2579, 2569, 2574, 3292, 3281, 3285, 3280, 3281, 3270, 3271, 23460, 23508, 17495, 28288, 27049, 22822, 23369, 27456, 21531};
    // Separator and hash algorithm of an address's id (from the address-dialog listener variant).
    private static final short[] itemIdParts = {1317, 2242, 2251, 2234};
    public final int action;
    public final LiveAddressDialog dialog;

    /**
     * The action is fixed for the listener's lifetime, so the dialog wires a separate instance to
     * each button.
     */
    public LiveDialogButtonListener(LiveAddressDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // 0: save the entered address, 1: clear the inputs, otherwise: reload the live url and close
        switch (action) {
            case 0:
                LiveAddressDialog dialog = this.dialog;
                String name = dialog.nameEdit.getText().toString().trim();
                String url = dialog.urlEdit.getText().toString().trim();
                AddressItem item = new AddressItem();
                // An empty or blank URL only shows a hint; nothing is built, stored or changed in
                // edit mode.
                if (TextUtils.isEmpty(url)) {
                    String message = RuntimeGate.decode(shortTable, 0, 8, 1976);
                    ToastUtils.show(ToastUtils.TYPE_HINT, message);
                } else {
                    if (name.isEmpty()) {
                        name = url;
                    }
                    item.setLiveUrl(url);
                    item.setLiveUrlName(name);
                    // The id is the hash of name, separator and URL, as for the addresses a
                    // config lists (LiveConfigLoader), so editing either one gives a new id.
                    item.setItemId(CryptoUtils.hash(name + CompatHelper.decodeCompat(itemIdParts, 0, 1, 1402) + url, CallBridge.decodeBridge(itemIdParts, 1, 3, 2191)));
                    item.setSelected(false);
                    AddressAdapter adapter = dialog.adapter;
                    boolean editing = adapter.editing;
                    ArrayList addresses = dialog.addresses;
                    // A new entry is refused only outside edit mode when the list already contains
                    // an equal item; while editing, the edited entry is replaced even if an equal
                    // one exists.
                    if (editing || !addresses.contains(item)) {
                        if (adapter.editing) {
                            // The edited item is looked up by equality in the list; if it is no
                            // longer there, the new item is appended instead.
                            int indexOf = addresses.indexOf(adapter.editingItem);
                            if (indexOf != -1) {
                                // The replacement keeps the selected state, so the address in use
                                // stays marked after an edit.
                                item.setSelected(adapter.editingItem.isSelected());
                                addresses.set(indexOf, item);
                                adapter.notifyItemChanged(indexOf);
                                // Leaving edit mode here makes the next save append rather than
                                // replace again.
                                adapter.editing = false;
                                // The whole list is stored again after an in-place replace, under
                                // the key the list is read from.
                                LiveConfig.getInstance().save();
                                // Only with the adapter's persist flag set is the item also stored
                                // as a single value and its URL passed to the dialog's static save
                                // with the activity.
                                if (adapter.persist) {
                                    ApiConfig.getInstance();
                                    Hawk.put(ObjectViewHelper.decode(shortTable, 34, 9, 3220), item);
                                    LiveAddressDialog.saveAddress(url, dialog.activity);
                                }
                            } else {
                                dialog.addAddress(item);
                            }
                            // This toast follows both the in-place replace and the fallback
                            // append.
                            ToastUtils.show(0, ViewUtils.decode(shortTable, 43, 4, 3001));
                        } else {
                            dialog.addAddress(item);
                            ToastUtils.show(0, CompatHelper.decode(shortTable, 47, 3, 1723));
                        }
                    } else {
                        String msg = CallBridge.decode(shortTable, 8, 9, 1341);
                        ToastUtils.show(ToastUtils.TYPE_HINT, msg);
                    }
                }
                break;
            case 1:
                LiveAddressDialog dialog2 = this.dialog;
                dialog2.nameEdit.setText("");
                dialog2.urlEdit.setText("");
                // Dropping edit mode along with the texts keeps a later save from overwriting the
                // entry that was being edited.
                dialog2.adapter.editing = false;
                break;
            default:
                LiveAddressDialog dialog3 = this.dialog;
                String liveUrl = LivePlayActivity.LIVE_URL;
                // The activity receives message code 3 with the current live URL before the dialog
                // is dismissed.
                dialog3.activity.sendMessage(3, liveUrl);
                dialog3.dismiss();
                break;
        }
    }
}
