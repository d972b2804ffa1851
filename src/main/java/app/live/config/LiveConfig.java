package app.live.config;

import app.live.dialog.LiveDialogButtonListener;
import app.live.util.DrawGate;

import com.github.tvbox.osc.bean.AddressItem;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * The saved live-source addresses. The list is read once from Hawk, under the list key of
 * LiveDialogButtonListener's table (the key the address dialogs write it under), and every
 * address screen works on this one list.
 */
public final class LiveConfig {
    private static LiveConfig instance;

    public final ArrayList<AddressItem> configKey13;

    private LiveConfig(ArrayList<AddressItem> addresses) {
        this.configKey13 = addresses;
    }

    public static synchronized LiveConfig configKey2() {
        if (instance == null) {
            ArrayList<AddressItem> stored = Hawk.get(listKey(), new ArrayList<AddressItem>());
            instance = new LiveConfig(stored != null ? stored : new ArrayList<AddressItem>());
        }
        return instance;
    }

    /** Stores the list under its key. */
    public synchronized void save() {
        Hawk.put(listKey(), configKey13);
    }

    private static String listKey() {
        return DrawGate.decode(LiveDialogButtonListener.shortTable, 17, 17, 2682);
    }
}
