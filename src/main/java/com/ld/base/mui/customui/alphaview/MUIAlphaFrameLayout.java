/*
 * A FrameLayout whose setEnabled and setPressed first run the normal View logic and then report
 * the new value to an AlphaViewHelper. The configuration setters and both state hooks all share
 * the one lazily built helper instance held in the public field.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

/**
 * A {@link FrameLayout} which changes alpha when set enabled or pressed.
 *
 */
public class MUIAlphaFrameLayout extends FrameLayout implements IAlphaView {
    /**
     * This field is null until the first call to getAlphaViewHelper. Code outside the class can
     * replace it, and a null value makes the getter build a new helper.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaFrameLayout(Context context) {
        super(context);
    }


    public MUIAlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            // Built from this view on demand. Repeated calls return the same instance until the
            // field is cleared.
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
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
