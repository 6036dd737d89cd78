/*
 * Copies IndicatorView's styled XML attributes into the given IndicatorConfig: slide mode, style,
 * checked and normal colours, orientation and slider radius.
 */
package ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhpan.indicator.R;

import util.DensityUtils;

/**
 * {@link IndicatorView}属性
 */
public class IndicatorAttrs {


    public static void apply(@NonNull Context context, @Nullable AttributeSet attrs,
            IndicatorConfig config) {
        // Without an AttributeSet nothing is read, so config keeps the values it already had.
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        // Attributes missing from the XML take the defaults passed here: 0 for the integer modes
        // and orientation, and two fixed ARGB colours below.
        int slideMode = typedArray.getInt(R.styleable.IndicatorView_vpi_slide_mode, 0);
        int style = typedArray.getInt(R.styleable.IndicatorView_vpi_style, 0);
        int checkedColor = typedArray.getColor(R.styleable.IndicatorView_vpi_slider_checked_color,
                Color.parseColor("#6C6D72"));

        int normalColor = typedArray.getColor(R.styleable.IndicatorView_vpi_slider_normal_color,
                Color.parseColor("#8C18171C"));
        int orientation = typedArray.getInt(R.styleable.IndicatorView_vpi_orientation, 0);
        // The radius defaults to 8dp. The slider is square with each side twice the radius, so an
        // 8dp radius gives a 16dp by 16dp slider.
        float roundRadius = typedArray.getDimension(R.styleable.IndicatorView_vpi_slider_radius,
                DensityUtils.dpToPx(8f));
        config.setCheckedColor(checkedColor);
        config.setNormalColor(normalColor);
        config.setOrientation(orientation);
        config.setStyle(style);
        config.setSlideMode(slideMode);
        config.setSliderSize(roundRadius * 2f, roundRadius * 2f);
        // Recycled only after every value is read, because a TypedArray must not be used after
        // recycle.
        typedArray.recycle();
    }
}
