package app.live.dialog;

import dialog.BaseDialog;

import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live.adapter.AddressAdapter;
import app.live.adapter.CacheCleanTask;
import app.live.config.LiveConfig;
import app.task.TaskExecutor;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * The source-address manager: a name and an address input, save / clear / close buttons
 * (LiveDialogButtonListener actions 0, 1 and 2) and the list of saved addresses. A row click puts
 * the row in the inputs for editing. The list edited here is the saved address list that
 * LiveConfig holds and stores after each change; the activity's live mode 4 reloads the channels
 * when the dialog closes.
 */
public final class LiveAddressDialog extends BaseDialog {
    public final LivePlayActivity activity;
    public final EditText nameEdit;
    public final EditText urlEdit;
    public final RecyclerView recyclerView;
    public final AddressAdapter adapter;
    public final ArrayList addresses;

    public LiveAddressDialog(LivePlayActivity activity) {
        super(activity, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_live_address);
        setCanceledOnTouchOutside(true);
        // Back or a touch outside closes it as the close event does, so that changed sources load
        setOnCancelListener(dialog -> new LiveClearClickListener(this, 1).onClick(null));
        this.activity = activity;
        addresses = LiveConfig.getInstance().addresses;
        nameEdit = findViewById(R.id.address_name);
        urlEdit = findViewById(R.id.address_url);
        recyclerView = findViewById(R.id.address_list);
        adapter = new AddressAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.address_save).setOnClickListener(new LiveDialogButtonListener(this, 0));
        findViewById(R.id.address_clear).setOnClickListener(new LiveDialogButtonListener(this, 1));
        findViewById(R.id.address_close).setOnClickListener(new LiveDialogButtonListener(this, 2));
    }

    /**
     * Appends a new address, leaves edit mode, stores the list, marks the addresses changed for the
     * activity and shows the list with the new row scrolled to.
     */
    public final void addAddress(AddressItem item) {
        addresses.add(item);
        adapter.editing = false;
        LiveConfig.getInstance().save();
        activity.setLiveMode(4);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(addresses.indexOf(item));
    }

    /**
     * The edited address was the one in use (its item is already stored as the current one): its
     * channels are loaded again from the new address, in the background, as a click on a saved
     * source does (CacheCleanTask 1 on the live screen's source list).
     */
    public static void saveAddress(String url, LivePlayActivity activity) {
        for (Object o : LiveConfig.getInstance().addresses) {
            AddressItem item = (AddressItem) o;
            if (url.equals(item.getLiveUrl())) {
                TaskExecutor.execute(new CacheCleanTask(LivePlayActivity.sourceListPopup.sourcePanel.savedSources, item, 1));
                return;
            }
        }
    }
}
