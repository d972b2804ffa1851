/*
 * Forwards each index change to the owning TrackSelectBase by posting a TrackTask, carrying the
 * new position and 0x0C, onto its trackGrid.
 */
package app.live.dialog;

import app.live.adapter.OnIndexListener;
import app.live.adapter.TrackTask;
import app.live.util.ClickListener;

public final class TrackEventSender implements OnIndexListener, ClickListener {

    public final TrackSelectBase selectBase;

    public TrackEventSender(TrackSelectBase selectBase) {
        this.selectBase = selectBase;
    }

    @Override
    public void onIndexChanged(int position) {
        selectBase.trackGrid.post(new TrackTask(selectBase, position, 0x0C));
    }
}
