package app.live;

public final class PlayerHolder {
}
