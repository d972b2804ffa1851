package app.compat;

/** A setting switch of the live screen: whether it is on. */
public final class SettingSwitch {
    public boolean enabled;
}
