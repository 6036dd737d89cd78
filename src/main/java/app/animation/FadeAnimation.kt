/*
 * Fades a view in by animating its alpha from a configurable start value up to fully opaque.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 淡入动画效果
 */
class FadeAnimation @JvmOverloads constructor(
    private val startAlpha: Float = DEFAULT_START_ALPHA
) : AnimationEffect {
    
    override fun createAnimators(view: View): Array<Animator> {
        // Alpha goes from startAlpha (0 by default, fully transparent) to 1 over 300 ms at a
        // constant rate.
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
        
        return arrayOf(animator)
    }
    
    companion object {
        const val DEFAULT_START_ALPHA = 0f
    }
}
