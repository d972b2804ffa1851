package app.live;

public final class ApiConfig {
}
