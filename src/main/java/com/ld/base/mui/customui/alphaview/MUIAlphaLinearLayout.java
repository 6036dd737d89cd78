/*
 * Wraps a LinearLayout so that, after the superclass updates the view state, each enabled or
 * pressed change also goes to a single AlphaViewHelper. The helper is created on first access and
 * is also what the two setChangeAlpha switches configure.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

/**
 * A {@link LinearLayout} which changes alpha when set enabled or pressed.
 *
 */
public class MUIAlphaLinearLayout extends LinearLayout implements IAlphaView {
    /**
     * This field has no initializer, so a helper made by an override call during superclass
     * construction is kept. If the field is set to null, the next access creates a fresh helper.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaLinearLayout(Context context) {
        super(context);
    }


    public MUIAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        getAlphaViewHelper().handleEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The helper receives the pressed value just applied by the superclass, not a value read
        // back from the view.
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
