/*
 * Tests FLAG_SYSTEM in the ApplicationInfo of the VirtualCore's getContext2 context to tell
 * whether that app is a system app.
 */
package app.hook;

import android.content.pm.ApplicationInfo;

import app.client.core.VirtualCore;

public abstract class AppUtils {
    public static boolean isSystemApp(final VirtualCore virtualCore) {
        final ApplicationInfo applicationInfo = virtualCore.getContext2().getApplicationInfo();
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
