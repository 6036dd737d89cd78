/*
 * A button that passes its enabled and pressed changes, plus two alpha on/off switches, to an
 * AlphaViewHelper built around itself. Every method reaches the helper through getAlphaViewHelper,
 * so the helper exists before its first use, whichever method runs first.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

public class MUIAlphaButton extends AppCompatButton implements IAlphaView {
    /**
     * This field is public and can be changed. If it is set back to null, the next getter call
     * builds a new helper for this view.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaButton(Context context) {
        super(context);
    }

    public MUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AlphaViewHelper getAlphaViewHelper() {
        // The helper is created lazily, so a call that comes in while the superclass constructor
        // is still running still gets a helper. The field has no initializer, so that early helper
        // is not reset once construction finishes.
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
