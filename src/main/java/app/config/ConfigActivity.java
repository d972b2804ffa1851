package app.config;

/** Holds the part of the config address that LiveConfigLoader.decodeConfigUrl puts between its prefix and path. */
public final class ConfigActivity {
    /** Only parsed as part of an address there, never fetched. */
    public static String CONFIG_URL = "";

    private ConfigActivity() {
    }
}
