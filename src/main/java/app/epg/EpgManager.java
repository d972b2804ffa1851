package app.epg;

import app.live.LiveUrlResolver;

/**
 * Holds the EPG job of the script source in use. A source's JSON can name an EPG address; the
 * resolver path arms the current job with it (pending, the address, the resolver that fetches
 * through the source's script). refresh() drops the previous source's job for a fresh one.
 */
public final class EpgManager {
    private static EpgManager instance;

    public EpgJob state = new EpgJob();

    public static synchronized EpgManager instance() {
        if (instance == null) {
            instance = new EpgManager();
        }
        return instance;
    }

    public synchronized void refresh() {
        state = new EpgJob();
    }

    /** One source's EPG job; callers set its fields together under its lock. */
    public static final class EpgJob {
        public boolean pending;
        public String localPath;
        public LiveUrlResolver resolver;
    }
}
