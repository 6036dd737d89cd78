/*
 * Holds the state of one installed app: optional management info, whether it is a system app, and
 * whether it is enabled. The fields are public and mutable, so the setters are not the only way to
 * change them, and both flags start false.
 */
package app.model;

import me.kang.virtual.remote.InstalledAppInfo;

import annotations.Nullable2;

public final class AppState {
    @Nullable2
    public InstalledAppInfo.AppManageInfo manageInfo;
    public boolean systemApp;
    public boolean enabled;

    @Nullable2
    public final InstalledAppInfo.AppManageInfo getManageInfo() {
        return manageInfo;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isSystemApp() {
        return systemApp;
    }

    public final void setManageInfo(@Nullable2 InstalledAppInfo.AppManageInfo manageInfo) {
        this.manageInfo = manageInfo;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
