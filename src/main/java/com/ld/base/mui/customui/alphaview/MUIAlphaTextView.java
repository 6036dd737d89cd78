/*
 * A text view that, once the superclass has updated its state, reports enabled and pressed changes
 * to an AlphaViewHelper. The setChangeAlpha switches configure that same helper. The helper is
 * made the first time any method asks for it, rather than in a constructor.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import alpha.AlphaViewHelper;
import alpha.IAlphaView;

public class MUIAlphaTextView extends AppCompatTextView implements IAlphaView {
    /**
     * This field is left without an initializer, so a helper created during superclass
     * construction is not cleared afterward. Clearing it from outside causes the next getter call
     * to build a new one.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaTextView(Context context) {
        super(context);
    }

    public MUIAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The superclass applies the enabled flag first, and then the helper gets the same value.
        getAlphaViewHelper().handleEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
