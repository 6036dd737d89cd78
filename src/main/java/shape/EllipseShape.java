/*
 * Immutable model of an ellipse: a name, an animated position, an animated size and hidden and
 * reversed flags, turned into drawable content on demand.
 */
package shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import animatable.AnimatablePointValue;
import animatable.AnimatableValue;
import content.Content;
import content.EllipseContent;

public class EllipseShape implements ContentModel {

  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatablePointValue size;
  public final boolean hidden;
  public final boolean reversed;

  /**
   * Takes reversed before hidden, the opposite of the field order, so swapped boolean arguments
   * compile without any warning.
   */
  public EllipseShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
      boolean reversed, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.reversed = reversed;
    this.hidden = hidden;
  }

  /**
   * Each call builds a new EllipseContent that receives this model whole, along with the drawable
   * and layer passed in.
   */
  @Override public Content createContent(LottieDrawable drawable, a_2 layer) {
    return new EllipseContent(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatablePointValue getSize() {
    return size;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isReversed() {
    return reversed;
  }
}
