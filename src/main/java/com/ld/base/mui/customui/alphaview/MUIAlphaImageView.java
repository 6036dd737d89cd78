/*
 * An AppCompatImageView that routes enabled and pressed changes to a lazily built AlphaViewHelper.
 * Unlike its sibling views it does not implement IAlphaView, and its getter is private. Callers
 * therefore reach the helper only through the two setters, the state overrides, or the public
 * field.
 */
package com.ld.base.mui.customui.alphaview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import alpha.AlphaViewHelper;

/**
 * A {@link AppCompatImageView} which changes alpha when set enabled or pressed.
 *
 */
public class MUIAlphaImageView extends AppCompatImageView {

    /**
     * This field is public even though the getter is private, so outside code can read or swap the
     * helper directly.
     */
    public AlphaViewHelper alphaViewHelper;

    public MUIAlphaImageView(Context context) {
        super(context);
    }

    public MUIAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MUIAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the helper on first need and reuses it afterward. This applies even when the first
     * need arises while the superclass constructor is running.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }

        return alphaViewHelper;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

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
