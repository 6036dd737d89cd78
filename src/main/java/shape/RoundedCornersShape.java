/*
 * Holds a name and an animated radius and creates RoundedCornersContent from them; unlike the
 * other shape models here, it has no hidden flag.
 */
package shape;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import animatable.AnimatableValue;
import content.Content;
import content.RoundedCornersContent;

public class RoundedCornersShape implements ContentModel {
  public final String name;
  public final AnimatableValue<Float, Float> radius;

  public RoundedCornersShape(String name, AnimatableValue<Float, Float> radius) {
    this.name = name;
    this.radius = radius;
  }

  @Nullable @Override public Content createContent(LottieDrawable drawable, a_2 layer) {
    return new RoundedCornersContent(drawable, layer, this);
  }

  public AnimatableValue<Float, Float> getRadius() {
    return radius;
  }

  public String getName() {
    return name;
  }
}
