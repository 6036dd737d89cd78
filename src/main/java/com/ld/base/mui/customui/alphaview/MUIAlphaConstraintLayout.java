/*
 * Wraps a ConstraintLayout so that its enabled and pressed changes reach an AlphaViewHelper after
 * the superclass has handled them. The two setChangeAlpha switches configure that same helper.
 * Nothing is set up in the constructors: every member goes through the lazy getter.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

/**
 * A {@link ConstraintLayout} which changes alpha when set enabled or pressed.
 *
 */
public class MUIAlphaConstraintLayout extends ConstraintLayout implements IAlphaView {
    /**
     * This field is left uninitialized on purpose, so a helper created during superclass
     * construction survives. Assigning null from outside makes the getter build a new one.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaConstraintLayout(Context context) {
        super(context);
    }


    public MUIAlphaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The superclass updates the view's enabled state first, and the helper is then given the
        // same flag explicitly.
        getAlphaViewHelper().handleEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
