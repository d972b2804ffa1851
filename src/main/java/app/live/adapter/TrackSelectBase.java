package app.live.adapter;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * Holds a target and a position in milliseconds for run() to apply.
 */
public final class TrackSelectBase implements Runnable {
    public final int type;
    public final Object target;
    public final long positionMs;

    public TrackSelectBase(Object target, long positionMs, int type) {
        this.type = type;
        this.target = target;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        // The type selects what the target is and which action runs with the stored value.
        switch (this.type) {
            case 0:
                PlayerController controller = (PlayerController) this.target;
                long position = this.positionMs;
                AbstractPlayer abstractPlayer = controller.player;
                // Seeking before start makes playback resume at the new position.
                abstractPlayer.seekTo(position);
                abstractPlayer.start();
                return;
            case 1:
                AudioRendererEventListener.EventDispatcher.O000000o0ooOOOOoO0OO0000OOOoo0oo0OOOOoo0((AudioRendererEventListener.EventDispatcher) this.target, this.positionMs);
                return;
            // Types other than 0 and 1 land here; a target that is not a PreloadMediaSource throws
            // ClassCastException.
            default:
                PreloadMediaSource.O000000o0ooOOOOoO0OO0000OOOoo0oo0OOOOoo0((PreloadMediaSource) this.target, this.positionMs);
                return;
        }
    }
}
