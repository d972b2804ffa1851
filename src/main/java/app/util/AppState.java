package app.util;

/**
 * Process-wide state shared between the start-up screen and the live screen: the screen in front
 * and the folders the cache-clearing modes work on.
 */
public final class AppState {
    private static AppState instance;

    /** Local copy of the source lists (cache-clear mode 0). */
    public static String localSuffix;
    /** Locally stored playback files (cache-clear mode 1; also the local path of the JS jar tasks). */
    public static String localPrefix;
    /** Parsed EPG cache (cache-clear mode 2). */
    public static String parsedCache;
    /** Other cached files (cache-clear mode 3). */
    public static String cacheDir;
    /** Folder of downloaded script data. */
    public static String dataDir;

    /** The screen in front; the start-up timeout reschedules its hand-over on it. */
    public Object currentScreen;

    public static synchronized AppState instance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
