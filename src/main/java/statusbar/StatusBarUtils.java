/*
 * Sets an activity window's status bar: its colour, or transparency with the layout running under
 * the bar, and dark icons. It also pads a view by the bar height so the view's content clears the
 * bar. setStatusBarView joins the transparent bar with that padding, and the remaining public
 * methods route into these steps.
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, light/dark icons and padding for views that sit under a transparent bar.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // The height comes from the framework's status_bar_height dimension; a missing resource
        // gives id 0, so the height is 0 and padding stays unchanged.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Colours the bar; alpha (0-255) darkens the colour. */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because the
        // window paints the colour set below only with both in place.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Each channel is scaled by 1 - alpha/255. With alpha 0 the colour is kept and with alpha
        // 255 the bar is black. With alpha 128, a red of 200 becomes about 99.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * a),
                (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }

    public static void setStatusBarColor(Activity activity, Integer color) {
        // A null colour becomes white with no darkening.
        setColor(activity, color == null ? Color.WHITE : color, 0);
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The existing flags are kept by OR-ing. LAYOUT_FULLSCREEN lets content draw under the
        // bar, which is why views placed there need the padding from addStatusBarPadding.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark icons on a light bar. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the other UI flags; nothing here clears the light flag again.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setup(Activity activity) {
        setLightMode(activity);
    }

    /** A null colour keeps the theme's bar colour. */
    public static void initStatusBar(Activity activity, Integer color) {
        // A null colour leaves the window untouched.
        if (color != null) {
            setColor(activity, color, 0);
        }
    }

    public static void applyStatusBarStyle(Activity activity) {
        setLightMode(activity);
    }

    /** Makes the bar transparent and pads the view that stands under it. */
    public static void setStatusBarView(Activity activity, View view) {
        if (view != null) {
            setTransparentStatusBar(activity);
            addStatusBarPadding(activity, view);
        }
    }

    public static void setTitleBar(Activity activity, View titleBar) {
        setStatusBarView(activity, titleBar);
    }

    public static void addStatusBarPadding(Activity activity, View view) {
        // The bar height is added to the current top padding, so calling this twice on one view
        // pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
