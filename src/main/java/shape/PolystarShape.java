/*
 * Immutable model of a polystar: a name, animated outer and inner radii, a transform for placement
 * and a hidden flag, turned into PolystarContent on demand.
 */
package shape;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import animatable.AnimatableFloatValue;
import animatable.AnimatableTransform;
import content.Content;
import content.PolystarContent;

public class PolystarShape implements ContentModel {

  public final String name;
  /**
   * Unlike the ellipse and rectangle models, position here is a full AnimatableTransform rather
   * than an animated point.
   */
  public final AnimatableTransform position;
  public final AnimatableFloatValue outerRadius;
  public final AnimatableFloatValue innerRadius;
  public final boolean hidden;

  /**
   * Radii come before position in the arguments, unlike the field order.
   */
  public PolystarShape(String name,
      AnimatableFloatValue outerRadius,
      AnimatableFloatValue innerRadius,
      AnimatableTransform position,
      boolean hidden) {
    this.name = name;
    this.outerRadius = outerRadius;
    this.innerRadius = innerRadius;
    this.position = position;
    this.hidden = hidden;
  }

  @Nullable @Override public Content createContent(LottieDrawable drawable, a_2 layer) {
    return new PolystarContent(drawable, layer, this);
  }

  public AnimatableFloatValue getOuterRadius() {
    return outerRadius;
  }

  public String getName() {
    return name;
  }

  public AnimatableFloatValue getInnerRadius() {
    return innerRadius;
  }

  public AnimatableTransform getPosition() {
    return position;
  }

  public boolean isHidden() {
    return hidden;
  }
}
