package app.live.dialog;

import android.text.TextUtils;
import android.view.View;

import app.compat.CallBridge;
import app.live.adapter.ChannelGroupAdapter;
import app.live.ApiConfig;
import app.live.FeatureToggles;
import app.live.ToastUtils;
import app.live.util.ObjectAccessHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

/**
 * Handles three dialog buttons, picked by action: 0 saves the typed address, 1 clears the form,
 * and any other value hands the current live URL back through bridge and closes the dialog.
 */
public final class LiveAddressClickListener implements View.OnClickListener {
    public final int action;
    public final LiveAddressDialog2 dialog;

    public LiveAddressClickListener(LiveAddressDialog2 liveAddressDialog2, int i) {
        this.action = i;
        this.dialog = liveAddressDialog2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                LiveAddressDialog2 liveAddressDialog2 = this.dialog;
                String trim = liveAddressDialog2.nameInput.getText().toString().trim();
                String trim2 = liveAddressDialog2.urlInput.getText().toString().trim();
                AddressItem addressItem = new AddressItem();
                // The URL is required; when it is empty only a hint is shown and the list is left
                // untouched.
                if (TextUtils.isEmpty(trim2)) {
                    ToastUtils.show(ToastUtils.TYPE_HINT, ObjectAccessHelper.decodeDraw(encodedShorts, 0, 8, 1156));
                    return;
                } else {
                    // A blank name falls back to the URL, so every saved entry has a label.
                    if (trim.isEmpty()) {
                        trim = trim2;
                    }
                    addressItem.setLiveUrl(trim2);
                    addressItem.setLiveUrlName(trim);
                    // The id is built from the name and URL together, so editing either one yields
                    // a different id.
                    addressItem.setItemId(FeatureToggles.buildItemId(trim + CompatHelper.decodeCompat(encodedShorts, 8, 1, 1402) + trim2, CallBridge.decodeBridge(encodedShorts, 9, 3, 2191)));
                    addressItem.setSelected(false);
                    ChannelGroupAdapter channelGroupAdapter = liveAddressDialog2.adapter;
                    // The duplicate check runs only when adding, because an edited entry may
                    // legitimately match the one it replaces.
                    if (!channelGroupAdapter.editing && liveAddressDialog2.items.contains(addressItem)) {
                        ToastUtils.show(ToastUtils.TYPE_HINT, RuntimeDecoder.decodeRuntime(encodedShorts, 12, 9, 2932));
                        return;
                    } else if (channelGroupAdapter.editing) {
                        int indexOf = liveAddressDialog2.items.indexOf(channelGroupAdapter.target);
                        // If the edit target is no longer in the list, the entry is appended as a
                        // new item instead.
                        if (indexOf != -1) {
                            ChannelGroupAdapter channelGroupAdapter2 = liveAddressDialog2.adapter;
                            // The replacement inherits the selected state, so the active address
                            // stays marked after an edit.
                            if (channelGroupAdapter2.target.isSelected()) {
                                addressItem.setSelected(true);
                                channelGroupAdapter2.updateSelected(addressItem);
                            }
                            liveAddressDialog2.items.set(indexOf, addressItem);
                            liveAddressDialog2.adapter.notifyItemChanged(indexOf);
                            // Leaving edit mode here makes the next save add rather than replace.
                            liveAddressDialog2.adapter.editing = false;
                            ApiConfig.getInstance().getClass();
                            Hawk.put(ObjectAccessHelper.decodeDraw(encodedShorts, 21, 13, 1198), liveAddressDialog2.items);
                        } else {
                            liveAddressDialog2.addItem(addressItem);
                        }
                        ToastUtils.show(0, CompatHelper.decodeCompat(encodedShorts, 34, 4, 2725));
                        return;
                    } else {
                        liveAddressDialog2.addItem(addressItem);
                        ToastUtils.show(0, ObjectAccessHelper.decodeDraw(encodedShorts, 38, 3, 945));
                        return;
                    }
                }
            case 1:
                LiveAddressDialog2 liveAddressDialog22 = this.dialog;
                liveAddressDialog22.nameInput.setText("");
                liveAddressDialog22.urlInput.setText("");
                // Clearing the form also ends edit mode, so a later save adds a new entry.
                liveAddressDialog22.adapter.editing = false;
                return;
            default:
                LiveAddressDialog2 liveAddressDialog23 = this.dialog;
                liveAddressDialog23.getClass();
                String str = LivePlayActivity.currentLiveUrl;
                liveAddressDialog23.bridge.invoke(0, str);
                liveAddressDialog23.dismiss();
                return;
        }
    }

    private static final short[] encodedShorts = {-28813, -29929, 21985, 21428, 21444, 20618, 19289, 24540, 1317, 2242, 2251, 2234, 22883, -31972, 22150, 20524, 23644, 32140, 24440, 24441, 29316, 1218, 1223, 1240, 1227, 1265, 1243, 1244, 1218, 1265, 1218, 1223, 1245, 1242, 17739, 28572, 26805, 22586, 24131, 28234, 20753};
}
