/*
 * Decides whether a guest app needs runtime-permission migration, based on the device API level,
 * the host app's target SDK and the guest's target SDK.
 */
package app.compat;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.core.VirtualCore;
import app.hook.AppHostHolder;
import app.service.ServiceLocator;

import me.kang.virtual.compat.PermissionCompat;

public abstract class CompatPermissionHelper {

    public static final PermissionCompat compat = new PermissionCompat();

    /**
     * True only when all three hold: the device runs M or later, the host targets M or later, and
     * the guest targets below M. For example, a device at 33, a host at 30 and a guest at 22 gives
     * true, while a guest at 23 gives false.
     */
    public static boolean needsPermissionMigration(ApplicationInfo app) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((VirtualCore) ServiceLocator.get(AppHostHolder.class)).getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && app.targetSdkVersion < Build.VERSION_CODES.M;
    }

}
