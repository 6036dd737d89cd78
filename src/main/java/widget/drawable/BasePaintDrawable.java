/*
 * Gives drawables one shared Paint, filled and anti-aliased. Its colour, alpha and colour filter
 * are set through the Drawable setters, and subclasses draw with it.
 */
package widget.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * {@link Drawable}抽象基类
 */
public abstract class BasePaintDrawable extends Drawable {
    public Paint paint;


    public BasePaintDrawable() {
        super();

        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // An opaque grey until setColor is called. setAlpha later replaces only the alpha byte of
        // the current colour.
        paint.setColor(0XFFAAAAAA);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
