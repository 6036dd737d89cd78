/*
 * A LinearLayout that also implements DefaultLifecycleObserver but overrides none of its
 * callbacks, so it lays out children like a plain LinearLayout.
 */
package me.kang.engine.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver

class KeyboardLinearLayout @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), DefaultLifecycleObserver {

}
