/*
 * Slides a view in horizontally from the right, starting one full root-view width off to the
 * right.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 从页面右边进入动画
 */
class SlideInFromRight : AnimationEffect {
    /**
     * The start offset is the positive root width, so the view begins entirely right of the screen
     * and ends at translation 0.
     */
    override fun createAnimators(view: View): Array<Animator> {
        val animatorIn = ObjectAnimator.ofFloat(
            view, "translationX",
            view.rootView.width.toFloat(), 0f)
        animatorIn.duration = 400
        animatorIn.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(animatorIn)
    }
}
