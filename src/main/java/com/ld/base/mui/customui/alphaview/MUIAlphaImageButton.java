/*
 * An AppCompatImageButton that sends enabled and pressed changes to an AlphaViewHelper once the
 * superclass has applied them. The setChangeAlpha switches configure the same helper, which is
 * created the first time any of these methods needs it.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

public class MUIAlphaImageButton extends AppCompatImageButton implements IAlphaView {

    /**
     * There is no initializer, so a helper created by an override called during superclass
     * construction is not overwritten when the field initializers run.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaImageButton(Context context) {
        super(context);
    }

    public MUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AlphaViewHelper getAlphaViewHelper() {
        // If the field is null, for example on first use or after an outside reset, a helper for
        // this view is made here.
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
