/*
 * Immutable model of one animated path, identified by a name and an index and flagged hidden or
 * not, that creates ShapeContent on demand.
 */
package shape;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import animatable.AnimatableShapeValue;
import content.Content;
import content.ShapeContent;

public class ShapePath implements ContentModel {

  public final String name;
  /**
   * Has no getter; within this class it only shows up in toString, which prints name and index.
   */
  public final int   index;
  public final AnimatableShapeValue   shape;
  public final boolean hidden;

  public ShapePath(String name, int index, AnimatableShapeValue shape, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shape = shape;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public AnimatableShapeValue getShape() {
    return shape;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public Content createContent(LottieDrawable drawable, a_2 layer) {
    return new ShapeContent(drawable, layer, this);
  }

  @Override public String toString() {
    return "ShapePath{" + "name=" + name + ", index=" + index + '}';
  }
}
