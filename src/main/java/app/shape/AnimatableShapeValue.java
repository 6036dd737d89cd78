/*
 * Wraps shape data that is either keyframed or a single fixed value, and turns it into a
 * ShapeKeyframeAnimation for playback.
 */
package app.shape;

import app.observable.Keyframe;
import app.observable.ShapeData;
import app.animation.BaseKeyframeAnimation;
import app.animation.ShapeKeyframeAnimation;

import java.util.List;

public class AnimatableShapeValue extends BaseAnimatableValue<ShapeData, ShapeData> {

    public AnimatableShapeValue(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    public AnimatableShapeValue(ShapeData initialValue) {
        super(initialValue);
    }

    /**
     * This uses the inherited keyframes field and builds a new animation object on each call.
     */
    @Override public BaseKeyframeAnimation<ShapeData, ShapeData> createAnimation() {
        return new ShapeKeyframeAnimation(keyframes);
    }
}
