// Stand-in for RWidgetHelper (com.ruffian.library.widget), which no registry serves: only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** RCheckBox: the R-widget CheckBox; the app uses it as a plain CheckBox. */
public class RCheckBox extends CheckBox {

    public RCheckBox(Context context) {
        super(context);
    }

    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
