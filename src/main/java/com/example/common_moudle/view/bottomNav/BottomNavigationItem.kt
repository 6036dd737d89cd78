/*
 * Builds one bottom-navigation cell from an inflated icon and label, stacked vertically and
 * centered. The icon selector can come from XML attributes or from setImageSelector, and label
 * colors come from a color state list. setSelectedState flips the selected flag on both children
 * so their selectors switch state. It then calls updateTextStyle, which swaps between the two text
 * sizes and toggles fake bold.
 */
package com.example.common_moudle.view.bottomNav

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.common_moudle.R

/**
 * 底部菜单项
 */
class BottomNavigationItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Id the container compares with its selected id; it stays 0 until the container assigns it.
     */
    var positionId = 0
    private var normalTextSize = 14f   // 默认文字大小
    private var selectedTextSize = 16f // 选中后文字大小
    private val iconView: ImageView
    private val titleView: TextView
    private var iconSelector: Int = 0

    // 初始化加载底部导航单项view的各个组件
    init {
        LayoutInflater.from(context).inflate(R.layout.bottom_navigation_item, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        iconView = findViewById(R.id.img)
        titleView = findViewById(R.id.tv)
        // 解析自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationItemLayout).apply {
            // image selector
            iconSelector = getResourceId(R.styleable.BottomNavigationItemLayout_itemIconSelector, 0)
            iconView.setImageResource(iconSelector)
            // Returns the TypedArray to the system; it must not be read after this.
            recycle() // 资源回收
        }
    }

    /**
     * 更新文字大小
     */
    public fun updateTextSizes(normalSize: Float, selectedSize: Float) {
        normalTextSize = normalSize
        selectedTextSize = selectedSize
        // Reapplies at once so new sizes show without waiting for a selection change.
        updateTextStyle(isSelected)
    }

    /**
     * 更新文字大小和样式
     */
    public fun updateTextStyle(selected: Boolean) {
        // Sizes are applied in pixels, so callers must pass pixel values; the 14 and 16 defaults
        // are also read as pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            if (selected) selectedTextSize else normalTextSize)
        titleView.paint.isFakeBoldText = selected
        titleView.invalidate()
    }

    // 设置图片selector
    public fun setImageSelector(imgRes: Int) {
        iconView.setImageResource(imgRes)
    }

    // 设置选中状态
    public fun setSelectedState(selected: Boolean) {
        titleView.isSelected = selected
        iconView.isSelected = selected
        updateTextStyle(selected) // 更新文字样式
    }

    // 设置文本
    fun setText(text: String) {
        titleView.text = text
    }

    // 设置颜色selector
    public fun setTextSelector(colorSelector: Int) {
        titleView.setTextColor(ContextCompat.getColorStateList(context, colorSelector))
    }

}
