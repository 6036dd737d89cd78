package com.example.common_moudle.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 底部导航栏
 */
class CommonBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
}
