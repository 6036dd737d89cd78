package me.kang.vm.core;

/**
 * Settings the host app hands to the engine at start. The host names its own package; the
 * other settings have the defaults below.
 */
public abstract class SettingConfig {

    /** The host app's own package. */
    public abstract String getMainPackageName();

    /** Package of the plugin engine (extension package) that runs apps of the other ABI. */
    public String getExtEnginePackageName() {
        return "com.ld.space.plugin";
    }

    /** The label shown for a virtual app: its alias when it has one, else its name. */
    public String getAppLabel(String name, String alias, int userId) {
        return alias != null && !alias.isEmpty() ? alias : name;
    }

    /** Whether the daemon is started together with the app. */
    public boolean isDaemonLaunchOnAppStart() {
        return false;
    }

    /** Whether the daemon runs without its foreground notification (then it is not started). */
    public boolean isHideForegroundNotification() {
        return false;
    }

    /** Whether the Google apps (GMS, GSF, Play Store) are listed with the installed apps. */
    public boolean isShowGmsApps() {
        return false;
    }
}
