// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: only the members this app calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Switches the adaptation on and off for an activity. */
public final class AutoSize {
    private AutoSize() {
    }

    /** Puts the system's own density values back into the activity's and the app's resources. */
    @SuppressWarnings("deprecation")
    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        restore(activity.getResources().getDisplayMetrics(), system);
        restore(activity.getApplication().getResources().getDisplayMetrics(), system);
    }

    @SuppressWarnings("deprecation")
    private static void restore(DisplayMetrics target, DisplayMetrics system) {
        target.density = system.density;
        target.densityDpi = system.densityDpi;
        target.scaledDensity = system.scaledDensity;
    }
}
