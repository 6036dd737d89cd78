// Stand-in for RWidgetHelper (com.ruffian.library.widget), which no registry serves: only the members this app calls.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints an R-widget's background as a filled shape. */
public class RBaseHelper<T extends View> {
    protected final T view;

    public RBaseHelper(T view) {
        this.view = view;
    }

    /** Fills the background with color, keeping the shape when the background already is one. */
    public RBaseHelper<T> setBackgroundColor(int color) {
        Drawable current = view.getBackground();
        GradientDrawable shape = current instanceof GradientDrawable
                ? (GradientDrawable) current.mutate() : new GradientDrawable();
        shape.setColor(color);
        view.setBackground(shape);
        return this;
    }

    /** Solid (fill) colour of the background shape; same effect as setBackgroundColor. */
    public RBaseHelper<T> setSolidColor(int color) {
        return setBackgroundColor(color);
    }

    /** The name the app's code uses for the normal-state background colour. */
    public RBaseHelper<T> i0(int color) {
        return setBackgroundColor(color);
    }
}
