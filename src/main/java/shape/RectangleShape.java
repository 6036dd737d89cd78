/*
 * Immutable model of a rectangle with animated position, size and corner radius plus a hidden
 * flag; createContent turns it into a RectangleContent bound to the drawable and layer passed in.
 */
package shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import animatable.AnimatableFloatValue;
import animatable.AnimatableValue;
import content.Content;
import content.RectangleContent;

public class RectangleShape implements ContentModel {

  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  /**
   * Size has the same PointF type as position, so the two can be swapped in the constructor
   * without a type error.
   */
  public final AnimatableValue<PointF, PointF> size;
  public final AnimatableFloatValue cornerRadius;
  public final boolean hidden;

  public RectangleShape(String name, AnimatableValue<PointF, PointF> position,
      AnimatableValue<PointF, PointF> size, AnimatableFloatValue cornerRadius, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.hidden = hidden;
  }

  /**
   * Creates fresh content on every call; the model itself keeps no per-drawable state.
   */
  @Override public Content createContent(LottieDrawable lottieDrawable, a_2 layer) {
    return new RectangleContent(lottieDrawable, layer, this);
  }

  public AnimatableFloatValue getCornerRadius() {
    return cornerRadius;
  }

  public String getName() {
    return name;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatableValue<PointF, PointF> getSize() {
    return size;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Prints only position and size; name, corner radius and hidden are left out.
   */
  @Override public String toString() {
    return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
  }
}
