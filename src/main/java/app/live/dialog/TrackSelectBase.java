package app.live.dialog;

import dialog.BaseDialog;

import android.content.Context;

import app.live.adapter.TrackEventCallback;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

import java.util.ArrayList;

public final class TrackSelectBase extends BaseDialog {

    /**
     * Static, so this list is shared by every TrackSelectBase instance. Its time-offset entries
     * (LivePlayTask 5) have no chooser yet: nothing reads a chosen offset, and buildPlaybackUrl
     * formats catch-up times in its own fixed zone.
     */
    public static final ArrayList items = new ArrayList<>();
    public CustomRecyclerView trackGrid;
    public TrackEventCallback trackEventSender;

    public TrackSelectBase(Context context) {
        super(context);
    }
}
