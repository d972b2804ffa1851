/*
 * Adapter behind the live player's option lists, with one numeric mode per instance that decides
 * what its rows mean. getValue reads the row index stored for that mode, either from Hawk with an
 * ApiConfig default or from an ApiConfig accessor. onItemSelected writes a choice back and applies
 * its effects. The static open method builds an adapter from a string-array resource and gives it
 * to the dialog class that hosts its mode, wiring a selection listener and then replaying the
 * stored index. bindItem draws modes 6 and 7 itself, marking the stored choice and the focused
 * row, and leaves other modes to the base class.
 */
package app.live.adapter;

import app.compat.SdkGate;

import app.live.dialog.BootSettingDialog;
import app.live.dialog.ChooserDialog;
import app.live.dialog.IntegerSettingListener;
import app.live.dialog.RuntimeGate;
import app.live.dialog.RendererSelectListener;

import app.live.player.DomainResolver;
import app.live.ApiConfig;
import app.live.ToastUtils;

import app.live.util.BaseOptionAdapter;
import app.live.util.DrawGate;
import app.live.util.ViewHolder;

import android.graphics.Color;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.orhanobut.hawk.Hawk;
import com.player.kuuu.R;

import java.util.ArrayList;
import java.util.Arrays;

import dialog.PlayerTypeSelectListener;
import dialog.PlayerTypeDialog;
import dialog.SettingsListDialog;

import okhttp3.HttpUrl;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class LiveSettingAdapter extends BaseOptionAdapter {
    // Encoded string table, read through the decode helpers
    public static final short[] ENCODED_STRINGS = {26361, -32130, 23091, 25486, -28980, -24677, 28429, 31860, 27669, 26100,
            32348, 21932, 23729, 30728, 30044, 20759, 21839, 23356, -28173, -26873, 28021, 22619, 21150, 22655, 2387,
            2393, 2372, 23589, 25631, -32049, 22282, 27621, 28270, -30565, 31819, 26957, 30016, 29288, 27620, 26646,
            27013, -30971, 29653, 10339, 2649, 2027, 1941, 2035, 20824, 28577, 18622, 22254, 10705, 3051, 25166, 21074,
            22372, 31654, -28964, 31244, 22672, 25494, 24667, -1426, 19305, 28227, 20813, 22474, 28797, 24618, 659, 646,
            657, 32197, 22926, -30360, 32184, 986, 975, 984, 992, 988, 990, 988, 983, 986, 992, 982, 972, 992, 987, 986,
            979, 986, 971, 986, 2479, 2490, 2477, 30457, 21170, 21528, -32172, 18384, 2506, 24281, 21560, 1300, 1310,
            1283, 971, 983, 983, 979, 976, 921, 908, 908, 967, 973, 976, 909, 978, 982, 962, 967, 922, 909, 973, 966,
            983, 908, 967, 973, 976, 910, 978, 982, 966, 977, 986, 1583, 1587, 1587, 1591, 1588, 1661, 1640, 1640, 1571,
            1577, 1588, 1641, 1574, 1571, 1568, 1586, 1574, 1589, 1571, 1641, 1572, 1576, 1578, 1640, 1571, 1577, 1588,
            1642, 1590, 1586, 1570, 1589, 1598, 894, 866, 866, 870, 869, 812, 825, 825, 882, 888, 869, 824, 881, 889,
            889, 881, 890, 883, 825, 882, 888, 869, 827, 871, 867, 883, 868, 879, 1008, 1004, 1004, 1000, 1003, 930,
            951, 951, 1020, 1015, 1008, 950, 939, 942, 936, 950, 1019, 1014, 951, 1020, 1014, 1003, 949, 1001, 1005,
            1021, 1002, 993, 1508, 1528, 1528, 1532, 1535, 1462, 1443, 1443, 1512, 1506, 1535, 1442, 1517, 1504, 1509,
            1512, 1506, 1535, 1442, 1519, 1507, 1505, 1443, 1512, 1506, 1535, 1441, 1533, 1529, 1513, 1534, 1525, 748,
            752, 752, 756, 759, 702, 683, 683, 736, 747, 748, 682, 756, 753, 742, 683, 736, 746, 759, 681, 757, 753,
            737, 758, 765};
    /**
     * Fixed at construction; getValue, bindItem and onItemSelected all branch on it. getValue
     * handles modes 0 to 12 by name and sends any other value to its default branch, while
     * onItemSelected acts only on modes 1, 2 and 5.
     */
    public final int mode;

    /**
     * The items list holds the row labels and goes to the base adapter; type becomes mode.
     */
    public LiveSettingAdapter(ArrayList items, LivePlayActivity activity, int type) {
        super(activity, items);
        this.mode = type;
    }

    /** Row labels and mode of each list that the settings key offers (R.array.settings_lists). */
    private static final int[] LIST_LABELS = {R.array.setting_doh, R.array.setting_time_shift, R.array.setting_player,
            R.array.setting_boot, R.array.setting_renderer};
    /**
     * Parallel to LIST_LABELS, since one index picks from both, so the two arrays must keep the
     * same length and order; for example which = 3 gives the boot labels and mode 12.
     */
    private static final int[] LIST_MODES = {1, 2, 4, 12, 13};

    /** Opens settings list {@code which} in the dialog that hosts its mode, the stored row focused. */
    public static void open(LivePlayActivity activity, int which) {
        // A which value outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any
        // dialog is built.
        ArrayList labels = new ArrayList(Arrays.asList(activity.getResources().getStringArray(LIST_LABELS[which])));
        LiveSettingAdapter adapter = new LiveSettingAdapter(labels, activity, LIST_MODES[which]);
        // The stored index is read once, before any dialog is shown, and each branch below ends by
        // passing it on so the list opens at the persisted row.
        int stored = adapter.getValue();
        switch (adapter.mode) {
            case 4:
                PlayerTypeDialog player = new PlayerTypeDialog(activity);
                player.activity = activity;
                player.adapter = adapter;
                // A listener built with 0 becomes the adapter's callback for later picks, while a
                // second one built with 1 is called once below with the stored index; modes 12 and
                // 13 repeat this pattern with their own dialog types.
                adapter.listener = new PlayerTypeSelectListener(player, 0)::onItemSelected;
                player.showList(adapter);
                new PlayerTypeSelectListener(player, 1).onItemSelected(stored);
                break;
            case 12:
                BootSettingDialog backup = new BootSettingDialog(activity);
                backup.adapter = adapter;
                adapter.listener = new IntegerSettingListener(backup, 0)::onSelected;
                // Only this dialog keeps the view returned by showList, in its recyclerView field.
                backup.recyclerView = backup.showList(adapter);
                new IntegerSettingListener(backup, 1).onSelected(stored);
                break;
            case 13:
                ChooserDialog chooser = new ChooserDialog(activity);
                chooser.activity = activity;
                chooser.adapter = adapter;
                adapter.listener = new RendererSelectListener(chooser, 0)::select;
                chooser.showList(adapter);
                new RendererSelectListener(chooser, 1).select(stored);
                break;
            default:
                // modes 1 and 2 store the choice themselves (onItemSelected)
                SettingsListDialog settings = new SettingsListDialog(activity);
                settings.adapter = adapter;
                settings.showList(adapter);
                // Here the stored index goes to the adapter's own select after showList, not to a
                // dialog listener.
                adapter.select(stored);
                break;
        }
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // Only modes 6 and 7 get custom rows, and both follow the same steps with a different flag
        // key and default.
        switch (mode) {
            case 6:
                String label = (String) items.get(position);
                Boolean hideLabel = ApiConfig.getInstance().hideLabel;
                // The flag comes from Hawk, and ApiConfig's hideLabel is the fallback when no
                // value is stored.
                boolean hide = Hawk.get(CompatHelper.decode(ENCODED_STRINGS, 45, 7, 1958), hideLabel).booleanValue();
                // Position 2 is also marked while the stored flag is set
                if (getValue() != position && (position != 2 || !hide)) {
                    // For example, with a stored value of 0 and the flag set, rows 0 and 2 get the
                    // prefixed label in the highlight colour, while row 1 stays plain white.
                    holder.textView.setText(label);
                    holder.textView.setTextColor(Color.WHITE);
                } else {
                    // A marked row shows a fixed prefix before its label and takes the activity's
                    // highlight colour.
                    holder.textView.setText(new StringBuilder(RuntimeGate.decode(ENCODED_STRINGS, 52, 2, 3019)).append(label).toString());
                    int color = activity.getHighlightColor();
                    holder.textView.setTextColor(color);
                }
                // The background highlight follows focusedIndex, not getValue(). A row can be both
                // marked and highlighted, and then the white text set next replaces the highlight
                // colour set above, so this step must stay after the text colouring.
                int activeBg = focusedIndex;
                if (activeBg == position) {
                    holder.textView.setTextColor(Color.WHITE);
                    holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
                }
                // A new listener is made on every bind so that it carries this row's position; the
                // last argument is 1 here and 3 in mode 7.
                holder.itemView.setOnClickListener(new RowActionClickListener(this, position, 1));
                break;
            case 7:
                String label2 = (String) items.get(position);
                Boolean showPreview = ApiConfig.getInstance().showPreview;
                // Mode 7 matches mode 6 except that the flag's fallback is ApiConfig's
                // showPreview.
                boolean preview = Hawk.get(RuntimeGate.decode(ENCODED_STRINGS, 35, 8, 3259), showPreview).booleanValue();
                if (getValue() != position && (position != 2 || !preview)) {
                    holder.textView.setText(label2);
                    holder.textView.setTextColor(Color.WHITE);
                } else {
                    holder.textView.setText(new StringBuilder(ViewUtils.decode(ENCODED_STRINGS, 43, 2, 2681)).append(label2).toString());
                    int color = activity.getHighlightColor();
                    holder.textView.setTextColor(color);
                }
                // The same order rule as in mode 6 applies: the focus step must come after the
                // text colouring.
                int activeBg2 = focusedIndex;
                if (activeBg2 == position) {
                    holder.textView.setTextColor(Color.WHITE);
                    holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
                }
                holder.itemView.setOnClickListener(new RowActionClickListener(this, position, 3));
                break;
            default:
                // Every other mode uses the base adapter's row rendering.
                super.bindItem(holder, position);
                break;
        }
    }

    @Override
    public final int getValue() {
        // Modes 0, 1, 4, 6, 9 and 12 read a Hawk key and fall back to an ApiConfig field when the
        // key is absent. Modes 2, 3, 5, 7, 8, 10 and 11 ask ApiConfig directly, and the result is
        // unboxed to int.
        Integer builtin;
        switch (mode) {
            case 0:
                builtin = ApiConfig.getInstance().defaultBaseIndex;
                return Hawk.get(ObjectViewHelper.decode(ENCODED_STRINGS, 27, 8, 805), builtin).intValue();
            case 1:
                builtin = ApiConfig.getInstance().defaultDohIndex;
                return Hawk.get(DrawGate.decode(ENCODED_STRINGS, 22, 5, 2327), builtin).intValue();
            case 2:
                // The time-shift index comes from ApiConfig here, although onItemSelected writes
                // mode 2's choice into Hawk.
                return ApiConfig.getInstance().storedTimeShiftIndex();
            case 3:
                return ApiConfig.getInstance().listIndex3();
            case 4:
                builtin = ApiConfig.getInstance().defaultStepIndex;
                return Hawk.get(CallHelper.decode(ENCODED_STRINGS, 18, 4, 1876), builtin).intValue();
            case 5:
                return ApiConfig.getInstance().listIndex5();
            case 6:
                builtin = ApiConfig.getInstance().defaultMarkedIndex;
                return Hawk.get(LiveUtils.decode(ENCODED_STRINGS, 12, 6, 2639), builtin).intValue();
            case 7:
                return ApiConfig.getInstance().listIndex7();
            case 8:
                return ApiConfig.getInstance().listIndex8();
            case 9:
                builtin = ApiConfig.getInstance().defaultLineIndex;
                return Hawk.get(LiveUtils.decode(ENCODED_STRINGS, 8, 4, 551), builtin).intValue();
            case 10:
                return ApiConfig.getInstance().listIndex10();
            case 11:
                return ApiConfig.getInstance().listIndex11();
            case 12:
                builtin = ApiConfig.getInstance().defaultExtraIndex;
                return Hawk.get(CallHelper.decode(ENCODED_STRINGS, 4, 4, 1802), builtin).intValue();
            default:
                ApiConfig.getInstance().getClass();
                // The fallback is 0, so mode 13, or any mode not listed, reports row 0 until a
                // value is stored under this key.
                builtin = 0;
                return Hawk.get(SdkGate.decode(ENCODED_STRINGS, 0, 4, 2998), builtin).intValue();
        }
    }

    @Override
    public void onItemSelected(int index) {
        // Modes other than 1, 2 and 5 do nothing on selection.
        switch (mode) {
            case 1:
                ApiConfig.getInstance().getClass();
                Integer index2 = index;
                // The index is stored first, and only then are the resolver and the player flag
                // updated.
                Hawk.put(RuntimeGate.decode(ENCODED_STRINGS, 105, 5, 1360), index2);
                DomainResolver resolver = DomainResolver.INSTANCE;
                // Each index selects a DNS-over-HTTPS endpoint; anything else clears it
                String url = "";
                switch (index) {
                    case 1:
                        url = CallHelper.decode(ENCODED_STRINGS, 262, 25, 644);
                        break;
                    case 2:
                        url = RuntimeGate.decode(ENCODED_STRINGS, 230, 32, 1420);
                        break;
                    case 3:
                        url = ObjectViewHelper.decode(ENCODED_STRINGS, 202, 28, 920);
                        break;
                    case 4:
                        url = LiveUtils.decode(ENCODED_STRINGS, 174, 28, 790);
                        break;
                    case 5:
                        url = ViewUtils.decode(ENCODED_STRINGS, 141, 33, 1607);
                        break;
                    case 6:
                        url = LiveUtils.decode(ENCODED_STRINGS, 110, 31, 931);
                        break;
                }
                // Index 0, or any index outside 1 to 6, leaves url empty, so the resolver gets
                // null instead of a parsed HttpUrl.
                resolver.setUrl(url.isEmpty() ? null : HttpUrl.get(url));
                // This passes true for any positive index and false for 0 or a negative one.
                IjkMediaPlayer.toggleDotPort(index > 0);
                break;
            case 2:
                ApiConfig.getInstance().getClass();
                Integer index3 = index;
                Hawk.put(ActivityStateFlags.decode(ENCODED_STRINGS, 70, 7, 726), index3);
                ApiConfig.getInstance().getClass();
                Boolean index4 = false;
                // Both values are written before controller.mode() runs.
                Hawk.put(RuntimeGate.decode(ENCODED_STRINGS, 77, 19, 959), index4);
                // LivePlayActivity.instance and its controller must be non-null whenever mode 2 is
                // selected.
                LivePlayActivity.instance.controller.mode();
                // The index must be inside items, because the chosen entry's label is
                // appended to the message.
                ToastUtils.show(0, new StringBuilder(LiveUtils.decode(ENCODED_STRINGS, 96, 9, 2538)).append(items.get(index)).toString());
                break;
            case 5:
                // Mode 5 only shows a fixed message and stores nothing.
                ToastUtils.show(0, CompatHelper.decode(ENCODED_STRINGS, 54, 16, 1378));
                break;
        }
    }
}
