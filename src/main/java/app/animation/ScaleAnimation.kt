/*
 * Grows a view into place by scaling both axes from a configurable start factor up to its natural
 * size.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 缩放动画效果
 */
class ScaleAnimation @JvmOverloads constructor(
    private val startScale: Float = DEFAULT_START_SCALE
) : AnimationEffect {
    
    /**
     * Two separate animators are returned, one per axis, with the same 300 ms duration and
     * decelerating curve, so they stay in step when played together; the default 0.5 starts the
     * view at half size.
     */
    override fun createAnimators(view: View): Array<Animator> {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        
        return arrayOf(scaleXAnimator, scaleYAnimator)
    }
    
    companion object {
        const val DEFAULT_START_SCALE = 0.5f
    }
}
