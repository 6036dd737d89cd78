/*
 * Wraps a RelativeLayout so that enabled and pressed changes are forwarded to an AlphaViewHelper
 * after the normal View handling. The alpha switches and the state hooks all go through
 * getAlphaViewHelper, which builds the helper once and then returns that same instance.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

/**
 * A {@link RelativeLayout} which changes alpha when set enabled or pressed.
 *
 */
public class MUIAlphaRelativeLayout extends RelativeLayout implements IAlphaView {
    /**
     * This field is public and not initialized. It holds the helper from its first creation until
     * outside code replaces or clears it.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaRelativeLayout(Context context) {
        super(context);
    }

    public MUIAlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AlphaViewHelper getAlphaViewHelper() {
        // A null field, either at first use or after a reset, leads to a new helper bound to this
        // layout.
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
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
