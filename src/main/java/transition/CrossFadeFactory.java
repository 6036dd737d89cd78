/*
 * Glide transition factory that cross-fades a placeholder into a loaded drawable, with a builder
 * for the duration and the cross-fade flag. build skips animation for memory-cache hits and
 * otherwise returns one lazily created CrossFadeTransition reused across requests.
 */
package transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * A factory class that produces animations that cross-fades from a placeholder drawable to the
 * loaded resource.
 */
public class CrossFadeFactory implements TransitionFactory<Drawable> {
    /**
     * Created on the first build that is not a memory-cache hit, then shared by every later
     * request from this factory; no lock guards its creation.
     */
    public CrossFadeTransition resourceAnimation;
    public final int duration;
    public final boolean isCrossFadeEnabled;

    public CrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.isCrossFadeEnabled = isCrossFadeEnabled;
    }


    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // Memory-cache hits get NoTransition so cached images appear at once; every other data
        // source, including the disk cache, gets the cross-fade.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.get() : getTransition();
    }

    public final Transition<Drawable> getTransition() {
        if (resourceAnimation == null) {
            resourceAnimation = new CrossFadeTransition(duration, isCrossFadeEnabled);
        }
        return resourceAnimation;
    }


    public static class CrossFadeFactoryBuilder {
        /**
         * Default duration in milliseconds, used by the no-argument constructor.
         */
        public static final int DEFAULT_DURATION = 300;
        public final int duration;
        /**
         * Stays false until setCrossFade is called, in which case TransitionDrawable draws the new
         * layer over the old one instead of also fading the old one out.
         */
        public boolean isCrossFadeEnabled;

        public CrossFadeFactoryBuilder() {
            this(DEFAULT_DURATION);
        }

        public CrossFadeFactoryBuilder(int duration) {
            this.duration = duration;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, isCrossFadeEnabled);
        }


        public CrossFadeFactoryBuilder setCrossFade(boolean isCrossFadeEnabled) {
            this.isCrossFadeEnabled = isCrossFadeEnabled;
            return this;
        }
    }
}
