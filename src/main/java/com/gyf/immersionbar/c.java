/*
 * Stores the given display-cutout mode in a window's layout parameters.
 */
package com.gyf.immersionbar;

import android.view.WindowManager;

public final class c {
    public static void a(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
