package app.config;

/** Holds the part of the config address that LiveConfigLoader.decodeConfigUrl puts between its prefix and path. */
public final class ConfigServer {
    /**
     * The program's own server (e.g. http://127.0.0.1:8000), a setting: the system property
     * config.url. LoginActivity fetches the area config from it at start.
     */
    public static String CONFIG_URL = System.getProperty("config.url", "");

    private ConfigServer() {
    }
}
