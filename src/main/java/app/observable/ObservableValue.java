/*
 * Holds a value for a Lottie keyframe animation and tells the attached animation when the value
 * changes. computeValue loads the frame data into one reused LottieFrameInfo and passes it to
 * getValue. The base getValue ignores that frame data and returns the stored value, so subclasses
 * override it to compute values per frame. setValue stores the new value and then calls
 * notifyListeners on the animation, if one is attached.
 */
package app.observable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ObservableValue<T> {
    /**
     * The same builder object is refilled on every computeValue call rather than allocated per
     * frame.
     */
    public final LottieFrameInfo<T> valueBuilder = new LottieFrameInfo<>();

    @Nullable
    public BaseKeyframeAnimation<?, ?> callback;

    @Nullable
    public T value = null;

    public ObservableValue() {
    }

    public ObservableValue(@Nullable T value) {
        this.value = value;
    }

    /**
     * Retrieves the potentially animated value.
     */
    @Nullable
    public T getValue(LottieFrameInfo<T> builder) {
        // The frame info is ignored here, so the result stays constant until setValue is called.
        return value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T computeValue(
            float startFrame,
            float endFrame,
            T startValue,
            T endValue,
            float linearKeyframeProgress,
            float interpolatedKeyframeProgress,
            float overallProgress) {
        return getValue(valueBuilder.set(
                startFrame,
                endFrame,
                startValue,
                endValue,
                linearKeyframeProgress,
                interpolatedKeyframeProgress,
                overallProgress));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setCallback(@Nullable BaseKeyframeAnimation<?, ?> animation) {
        this.callback = animation;
    }

    public final void setValue(@Nullable T newValue) {
        value = newValue;
        // With no animation attached the value is still stored, but no listener is told.
        if (callback != null) {
            callback.notifyListeners();
        }
    }
}
