/*
 * Holds the animatable properties of a polygon or star shape as nullable public final fields,
 * which are mirrored by getters. toContent produces no drawable Content; createShapeContent
 * instead wraps the model in a ShapeContent that reads these same values.
 */
package app.shape;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

import app.content.Content;
import app.content.ContentModel;
import app.animation.ShapeContent;
import app.path.PathContent;

public class PolystarShape implements ContentModel, PathContent {
    @Nullable public final ShapeType type;
    @Nullable public final AnimatableValue<PointF, PointF> position;
    @Nullable public final AnimatableFloatValue rotation;
    @Nullable public final AnimatableIntegerValue points;
    @Nullable public final AnimatableFloatValue outerRadius;
  @Nullable public final AnimatableFloatValue innerRadius;
  @Nullable public final AnimatableFloatValue outerRoundedness;
  @Nullable public final AnimatableFloatValue innerRoundedness;
  @Nullable public final AnimatableShapeValue path;

  /**
   * All nine properties are null here, so every getter's caller has to handle null.
   */
  public PolystarShape() {
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * The argument order differs from the field order: path is third, right after position.
   * Positional calls must follow this parameter list, not the field list.
   */
  public PolystarShape(
      @Nullable ShapeType type,
      @Nullable AnimatableValue<PointF, PointF> position,
      @Nullable AnimatableShapeValue path,
      @Nullable AnimatableFloatValue rotation,
      @Nullable AnimatableIntegerValue points,
      @Nullable AnimatableFloatValue outerRadius,
      @Nullable AnimatableFloatValue innerRadius,
      @Nullable AnimatableFloatValue outerRoundedness,
      @Nullable AnimatableFloatValue innerRoundedness) {
    this.type = type;
    this.position = position;
    this.rotation = rotation;
    this.points = points;
    this.outerRadius = outerRadius;
    this.innerRadius = innerRadius;
    this.outerRoundedness = outerRoundedness;
    this.innerRoundedness = innerRoundedness;
    this.path = path;

  }

  @Override
  @Nullable
  public Content toContent(LottieDrawable lottieDrawable, BaseLayer layer) {
    // This returns null no matter which drawable or layer is passed; createShapeContent is the way
    // this class offers to obtain content.
    return null;
  }

  public ShapeContent createShapeContent() {
    // Passes this instance, so the ShapeContent sees the same field values; a new ShapeContent is
    // created on each call.
    return  new ShapeContent(this);
  }

  @Nullable
  public AnimatableFloatValue getInnerRadius() {
    return  innerRadius;
  }

  @Nullable
  public AnimatableFloatValue getOuterRadius() {
    return  outerRadius;
  }

  @Nullable
  public AnimatableFloatValue getInnerRoundedness() {
    return innerRoundedness;
  }

  @Nullable
  public AnimatableFloatValue getOuterRoundedness() {
    return outerRoundedness;
  }

  @Nullable
  public ShapeType getType() {
    return type;
  }

  @Nullable
  public AnimatableIntegerValue getPoints() {
    return points;
  }

  @Nullable
  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable
  public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable
  public AnimatableShapeValue getPath() {
    return path;
  }
}
