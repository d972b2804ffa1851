/*
 * Routes item selections from a PlayerTypeDialog according to its type. With type 0 it sets the
 * adapter mode, stores the chosen index in Hawk, and releases and restarts the activity's video
 * view when the configured player type is 3 or higher. Any other type only marks the item as
 * selected in the adapter.
 */
package dialog;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import app.live.ApiConfig;
import widget.OnItemSelectedListener;
import widget.OnValueChangedListener;

public final class PlayerTypeSelectListener implements OnValueChangedListener, OnItemSelectedListener {
    private static final short[] encodedShorts = {-27519, -28043, 26631, 23849};
    public final PlayerTypeDialog dialog;
    /**
     * 0 selects the mode branch, and every other value selects the plain selection branch.
     */
    public final int type;

    public PlayerTypeSelectListener(PlayerTypeDialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(int i) {
        switch (this.type) {
            case 0:
                PlayerTypeDialog dialog = this.dialog;
                // The adapter is updated first, so the list shows the new mode even when the
                // player is not restarted.
                dialog.adapter.mode(i);
                ApiConfig.getInstance().getClass();
                Integer sub = Integer.valueOf(i);
                Hawk.put(LiveUtils.decodeShorts(encodedShorts, 0, 4, 550), sub);
                // restart the player so the new setting takes effect
                if (ApiConfig.getInstance().getPlayerType() >= 3) {
                    LivePlayActivity activity = dialog.activity;
                    activity.videoView.release();
                    activity.videoView.start();
                    return;
                }
                return;
            default:
                this.dialog.adapter.select(i);
                return;
        }
    }
}
