/*
 * Stand-in for IjkMediaPlayer of the ijkplayer build the project was made with (a native player that no
 * registry serves), written from the project's calls: only the static switch LiveSettingAdapter sets when
 * the DNS-over-HTTPS choice changes. No native player is linked, so the switch is only remembered for
 * players opened later.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    private static volatile boolean dotPort;

    /** Turns the player's own DNS-over-HTTPS lookups on or off for streams opened after this call. */
    public static void toggleDotPort(boolean enabled) {
        dotPort = enabled;
    }
}
