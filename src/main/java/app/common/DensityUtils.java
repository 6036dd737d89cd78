package app.common;

import android.content.res.Resources;

/**
 * Unit conversion for drawing sizes.
 */
public class DensityUtils {

    /**
     * sp to px with the system font scale, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
