/*
 * Slides a view up into its laid-out position from one view-height below it.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 从页面底部弹入
 */
class SlideInFromBottom : AnimationEffect {
    override fun createAnimators(view: View): Array<Animator> {
        // The offset is the view's own measured height, so a view that has not been measured yet
        // (height 0) does not move.
        val animatorIn = ObjectAnimator.ofFloat(
            view, "translationY",
            view.measuredHeight.toFloat(), 0f)
        animatorIn.duration = 400
        animatorIn.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(animatorIn)
    }
}
