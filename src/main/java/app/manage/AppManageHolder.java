/*
 * Mutable holder pairing an installed app's manage info, which may be null, with an enabled flag;
 * both fields are public, so they can change without the setters.
 */
package app.manage;

import me.kang.virtual.remote.InstalledAppInfo;

import annotations.Nullable2;

public final class AppManageHolder {
    @Nullable2
    public InstalledAppInfo.AppManageInfo appManageInfo;
    public boolean enabled;

    @Nullable2
    public final InstalledAppInfo.AppManageInfo getAppManageInfo() {
        return appManageInfo;
    }

    public final void setAppManageInfo(@Nullable2 InstalledAppInfo.AppManageInfo appManageInfo) {
        this.appManageInfo = appManageInfo;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
