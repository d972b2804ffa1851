package app.live.adapter;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * Holds a target and a position in milliseconds for run() to apply.
 */
public final class PlayerSeekTask implements Runnable {
    public final int type;
    public final Object target;
    public final long positionMs;

    public PlayerSeekTask(Object target, long positionMs, int type) {
        this.type = type;
        this.target = target;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        // The type selects what the target is and which action runs with the stored value; only
        // type 0 (seek the live player) is made.
        switch (this.type) {
            case 0:
                ChannelListAdapter controller = (ChannelListAdapter) this.target;
                long position = this.positionMs;
                AbstractPlayer abstractPlayer = controller.player;
                // Seeking before start makes playback resume at the new position.
                abstractPlayer.seekTo(position);
                abstractPlayer.start();
                return;
        }
    }
}
