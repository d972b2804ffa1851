package app.player;

/**
 * The player settings in use, which the player sets when it applies them and the info dialog and
 * the web player read: the decoder type and the picture scale type.
 */
public final class PlayerSettings {
    public static int decodeType;
    public static int scaleType;

    private PlayerSettings() {
    }
}
