package app.live;

import java.util.HashMap;

/** Process-wide map of default configuration values, shared by the code that reads them. */
public final class ConfigMapHolder {
    public static final HashMap defaultMap = new HashMap();

    private ConfigMapHolder() {
    }
}
