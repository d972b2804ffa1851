/*
 * Acts on a choice made in a ChooserDialog. With role 0 the index picks the page renderer. It sets
 * the adapter mode, stores the choice through Hawk, and either toggles QbSdk's system WebView
 * forcing or installs a local X5 core, showing a toast. It then may reload the current channel,
 * while index 2 ends live playback instead. Any other role passes the index to the adapter's
 * select. The dialog's adapter and activity fields must be set before select runs.
 */
package app.live.dialog;

import app.compat.TbsStateListener;
import app.live.player.WebViewHolder;
import app.live.PlayerHolder;
import app.live.ApiConfig;
import app.live.ToastUtils;
import app.live.util.OnTrackChangeListener;
import app.live.util.OnTrackSelectListener;
import app.live.util.DrawGate;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;

/**
 * One listener serves two dialog roles: role 0 switches the page renderer, and
 * any other role forwards the index to the adapter.
 */
public final class RendererSelectListener implements OnTrackSelectListener, OnTrackChangeListener {
    /**
     * Packed text data read by the decode helpers, each call taking a start index, a length and
     * its own key; the slices used here run back to back from 0 to 128, so changing one length
     * shifts every later slice.
     */
    private static final short[] objective = {1816, 1796, 1796, 1792, 1795, 1866, 1887, 1887, 1812, 1813, 1810, 1797, 1815,
            1796, 1810, 1795, 1886, 1793, 1793, 1886, 1811, 1823, 1821, 28575, -29928, 21333, 27368, 22091, 26414,
            30903, 31379, 21961, 27764, 26204, 22227, 23343, 27210, 2416, 2333, 22701, 24848, 27448, 23479, 818, 863,
            21231, 27474, 26250, 28607, 20938, -29673, -922, 19477, 30274, 32657, 32181, 21231, 27474, 1606, 1600, 1622,
            1644, 1600, 1603, 1622, 1622, 1623, 1610, 1644, 1616, 1631, 1618, 1600, 1600, 1631, 1628, 1618, 1623, 1622,
            1601, 2849, 2855, 2865, 2827, 2864, 2865, 2860, 2872, 2875, 2869, 2864, 2865, 2854, 2827, 2855, 2865, 2854,
            2850, 2877, 2871, 2865, 271, 354, 20690, 26991, 23262, -30318, 22630, -29582, 365, 375, 23262, -30318,
            21074, 20314, 23055, 22143, 753, 668, 21292, 27281, 25987, 22816, -30100, -603, 23977, 23394, 22816, -30100};

    /**
     * The dialog must already hold its adapter and activity,
     * because select dereferences both.
     */
    public RendererSelectListener(ChooserDialog chooserDialog, int i) {
        this.role = i;
        this.dialog = chooserDialog;
    }

    /**
     * The adapter mode is set before any branch, so it changes even when a later step returns
     * early.
     */
    @Override
    public final void select(int i) {
        switch (role) {
            case 0:
                ChooserDialog chooserDialog = dialog;
                chooserDialog.adapter.mode(i);
                LivePlayActivity activity = chooserDialog.activity;
                // Index 2 finishes live playback with code -1 and closes the dialog; it stores
                // nothing and does not reload.
                if (i == 2) {
                    activity.finishLive(-1, RuntimeGate.decode(objective, 0, 23, 1904));
                    chooserDialog.dismiss();
                } else {
                    // Storage key shared by every Hawk.put below, so index 0 and index 1 overwrite
                    // the same saved setting.
                    String readUnchecked = LiveUtils.decode(objective, 23, 4, 720);
                    if (i == 0) {
                        ApiConfig.getInstance();
                        // Saves 0 and forces the system WebView before the reload step further
                        // down.
                        Hawk.put(readUnchecked, i);
                        QbSdk.forceSysWebView();
                        ToastUtils.show(0, CallHelper.decode(objective, 27, 8, 1100));
                    } else if (i == 1) {
                        // A version above 0 means a core is already available, so only the forcing
                        // flag needs clearing.
                        if (QbSdk.getTbsVersion(WebViewHolder.INSTANCE.context) > 0) {
                            QbSdk.unForceSysWebView();
                            // If the core cannot be loaded, the saved value falls back to 0 and
                            // the method returns without reloading.
                            if (!QbSdk.canLoadX5(activity.getApplicationContext())) {
                                String readUnchecked2 = ObjectViewHelper.decode(objective, 43, 15, 874);
                                ToastUtils.show(ToastUtils.TYPE_HINT, readUnchecked2);
                                ApiConfig.getInstance();
                                Hawk.put(readUnchecked, 0);
                                return;
                            } else {
                                ApiConfig.getInstance();
                                Hawk.put(readUnchecked, i);
                                ToastUtils.show(0, CallHelper.decode(objective, 35, 8, 2344));
                            }
                        } else {
                            // The X5 core version is checked once more before installing the local core
                            if (QbSdk.getTbsVersion(WebViewHolder.INSTANCE.context) > 0) {
                                return;
                            }
                            // Two settings flags are set to true and passed in before the listener
                            // is attached and the install starts.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put(LiveUtils.decode(objective, 58, 22, 1587), Boolean.TRUE);
                            hashMap.put(ObjectViewHelper.decode(objective, 80, 21, 2900), Boolean.TRUE);
                            QbSdk.initTbsSettings(hashMap);
                            QbSdk.setTbsListener(new TbsStateListener(22));
                            // Without the core file at this path the install is skipped and an
                            // error toast is shown.
                            if (!new File(PlayerHolder.tbsCorePath).exists()) {
                                String readUnchecked3 = DrawGate.decode(objective, 101, 16, 343);
                                ToastUtils.show(ToastUtils.TYPE_ERROR, readUnchecked3);
                                return;
                            }
                            String readUnchecked4 = CallHelper.decode(objective, 117, 12, 681);
                            ToastUtils.show(ToastUtils.TYPE_HINT, readUnchecked4);
                            // The SDK state is reset before the local core is installed; the
                            // method then returns without reloading.
                            QbSdk.reset(WebViewHolder.INSTANCE.context);
                            QbSdk.installLocalTbsCore(WebViewHolder.INSTANCE.context, 46294, PlayerHolder.tbsCorePath);
                            return;
                        }
                    }
                    // Any index other than 2 that does not return early reaches this point,
                    // including values other than 0 and 1, which store nothing. The reload reuses
                    // the current group, channel and source indexes.
                    if (LivePlayActivity.containerHolder.activity != null) {
                        chooserDialog.activity.reloadChannel(LiveChannelHolder.groupIndex, LiveChannelHolder.channelIndex, LiveChannelHolder.sourceIndex, true, false);
                    }
                }
                break;
            // Every role except 0 forwards the index to the adapter's select unchanged.
            default:
                ChooserDialog chooserDialog2 = dialog;
                chooserDialog2.adapter.select(i);
                break;
        }
    }

    /**
     * Fixed at construction and selects the branch taken in select.
     */
    public final int role;

    public final ChooserDialog dialog;
}
