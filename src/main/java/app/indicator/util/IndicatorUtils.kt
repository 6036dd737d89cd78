/*
 * Size helpers: getCenterOffset is (l() + f()) times i plus half the radius, and dp2px scales by
 * the system display density, rounding halves up.
 */
package app.indicator.util

import android.content.res.Resources
import i8.b_2

object IndicatorUtils {
    fun getCenterOffset(options: b_2, radius: Float, i: Int): Float {
        return (options.l() + options.f()) * i + getHalf(radius)
    }

    fun getHalf(f: Float): Float = f / 2

    @kotlin.jvm.JvmStatic
    fun dp2px(value: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (value * scale + 0.5f).toInt()
    }
}
