/*
 * Draws twelve capsule-shaped spokes around the centre of the bounds, each one more opaque than
 * the last, and turns them in 30-degree steps driven by a ValueAnimator. The spoke path is rebuilt
 * only when the bounds size changes. start attaches the update listener that sets rotation and
 * invalidates, and stop removes the listeners and cancels.
 */
package widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

/**
 * Spinner
 */
public class SpinnerDrawable extends BasePaintDrawable implements Animatable,
                                                                 ValueAnimator.AnimatorUpdateListener {
    public ValueAnimator animator;

    public int lastWidth = 0;
    public int lastHeight = 0;

    public int rotation = 0;

    public Path arcPath = new Path();


    public SpinnerDrawable() {
        super();
        // Counts from 30 to 3600 over ten seconds with a linear curve (a null interpolator), which
        // is one full turn per second, and repeats forever.
        animator = ValueAnimator.ofInt(30, 360 * 10);
        animator.setDuration(1000 * 10);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();
        // The spoke half-thickness is width/22, at least 1px. For width 220 the radius is 10, and
        // the capsule runs from x=160 to x=220 along the vertical centre.
        float radius = Math.max(1f, width / 22f);
        if (lastWidth != width || lastHeight != height) {
            arcPath.reset();
            arcPath.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            arcPath.addRect(width - radius * 5, height / 2f - radius, width - radius,
                            height / 2f + radius, Path.Direction.CW);
            arcPath.addCircle(width - radius * 5, height / 2f, radius, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(rotation, width / 2f, height / 2f);
        // Each spoke is drawn after a further 30-degree turn, so twelve spokes cover the circle.
        // Alpha starts at 5*17=85 and rises by 17 per spoke.
        for (int i = 0; i < 12; i++) {
            int l = i + 5;
            paint.setAlpha(l * 17);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(arcPath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Truncates the value to a multiple of 30, so the spinner jumps one spoke at a time. For
        // example, 95 becomes 90.
        rotation = ((int) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }
}
