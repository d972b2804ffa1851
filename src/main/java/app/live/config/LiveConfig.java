package app.live.config;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.AddressItem;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import compat.LivePlayTask;

/**
 * The saved live-source addresses. The list is read once from Hawk, under the key that
 * LivePlayTask's channel load reads the selected addresses from, and every address screen works
 * on this one list.
 */
public final class LiveConfig {
    private static LiveConfig instance;

    public final ArrayList<AddressItem> addresses;

    private LiveConfig(ArrayList<AddressItem> addresses) {
        this.addresses = addresses;
    }

    public static synchronized LiveConfig getInstance() {
        if (instance == null) {
            ArrayList<AddressItem> stored = Hawk.get(listKey(), new ArrayList<AddressItem>());
            instance = new LiveConfig(stored != null ? stored : new ArrayList<AddressItem>());
        }
        return instance;
    }

    /** Stores the list under its key. */
    public synchronized void save() {
        Hawk.put(listKey(), addresses);
    }

    private static String listKey() {
        return CallHelper.decode(LivePlayTask.encodedShorts, 142, 13, 3064);
    }
}
