package app.util;

/**
 * Process-wide state shared between the start-up screen and the live screen: the screen in front
 * (kept current by AppManager).
 */
public final class AppState {
    private static AppState instance;

    /** The screen in front; the start-up timeout reschedules its hand-over on it. */
    public Object currentScreen;

    public static synchronized AppState instance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
