// Stand-in for RWidgetHelper (com.ruffian.library.widget), which no registry serves: only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/** RConstraintLayout: the R-widget ConstraintLayout; the app uses it as a plain ConstraintLayout. */
public class RConstraintLayout extends ConstraintLayout {

    public RConstraintLayout(Context context) {
        super(context);
    }

    public RConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
