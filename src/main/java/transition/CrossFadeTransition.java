package transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * A {@link Transition} that produces an animation
 * to cross fade from the current placeholder {@link android.graphics.drawable.Drawable},
 * or a transparent one if there is none, to the new resource.
 */
public class CrossFadeTransition implements Transition<Drawable> {
    public final int duration;
    public final boolean isCrossFadeEnabled;

    public CrossFadeTransition(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.isCrossFadeEnabled = isCrossFadeEnabled;
    }

    @Override
    public boolean transition(Drawable current, ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        // With nothing shown yet, a transparent layer stands in, so the new image fades in instead
        // of appearing at once.
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        
        // Layer the previous drawable under the new one.
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{previous, current});

        // With cross fade off, the previous layer stays opaque under the new one as it fades in.
        // With it on, the previous layer fades out at the same time.
        transitionDrawable.setCrossFadeEnabled(isCrossFadeEnabled);
        transitionDrawable.startTransition(duration);

        adapter.setDrawable(transitionDrawable);
        return true;
    }
}
