// Stand-in for RWidgetHelper (com.ruffian.library.widget), which no registry serves: only the members this app calls.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** Helper of RTextView: background plus text colour and icon. */
public class RTextViewHelper extends RBaseHelper<TextView> {

    public RTextViewHelper(TextView view) {
        super(view);
    }

    public RTextViewHelper setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    /** The name the app's code uses for the icon: shown at the start of the text. */
    public RTextViewHelper A2(Drawable icon) {
        Drawable[] d = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, d[1], d[2], d[3]);
        return this;
    }
}
