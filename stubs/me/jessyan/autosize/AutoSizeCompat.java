// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: only the members this app calls.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Re-applies the adaptation to a Resources object. */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /**
     * Applies the configured settings to resources' display metrics. The app configures no
     * design size (no design_width_in_dp meta-data, no setter), so density is left as the system
     * set it; the one setting in force is excludeFontScale, which makes sp equal to dp.
     */
    @SuppressWarnings("deprecation")
    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null || !AutoSizeConfig.getInstance().excludeFontScale) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }
}
