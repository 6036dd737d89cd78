/*
 * Icon source for one installed application: it loads the app's icon drawable through the given
 * PackageManager and converts it to a bitmap with DrawableUtils.
 */
package app.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import graphics.DrawableUtils;

import icon.IconSource;

public final class AppIconSource extends IconSource {
    public final ApplicationInfo appInfo;
    public final PackageManager packageManager;

    public AppIconSource(ApplicationInfo appInfo, PackageManager packageManager) {
        super();
        this.appInfo = appInfo;
        this.packageManager = packageManager;
    }

    @Override
    public Bitmap getIcon() {
        // Loads and converts the icon on every call, because this class keeps no cached bitmap.
        return DrawableUtils.toBitmap(this.appInfo.loadIcon(packageManager));
    }
}
