/*
 * Builds one vertically stacked, centered icon-and-label cell by inflating a layout into itself
 * and reading an optional icon selector from XML attributes. Selection flows through
 * setSelectedState, which marks both child views selected so their selector drawable and color
 * state list switch, then picks the selected or unselected size and toggles fake bold. Text sizes
 * are applied in pixels, so callers should pass sizes that are already converted to pixels.
 */
package com.example.mylibrary.view.bottomNav

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.mylibrary.R

class BottomNavigationItem @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    var positionId: Int = 0
    private val imageView: ImageView
    private val textView: TextView

    private var iconSelectorResId: Int = 0

    private var unselectedTextSize: Float = 14f  // 未选中时的默认文字大小
    private var selectedTextSize: Float = 16f    // 选中时的默认文字大小

    init {
        // Attaching to this view puts the children inside it, which is why the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.bottom_navigation_item, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        imageView = findViewById(R.id.img)
        textView = findViewById(R.id.tv)

        // 关键：初始化时加载XML中配置的资源
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationItemLayout)
        // 获取图标选择器
        iconSelectorResId = typedArray.getResourceId(
            R.styleable.BottomNavigationItemLayout_itemIconSelector,
            0
        )
        // 初始化图标（应用XML中配置的选择器）
        imageView.setImageResource(iconSelectorResId)
        typedArray.recycle()
    }

    // Only stores the two sizes and restyles the label; it does not change the selected state of
    // the icon or label.
    fun setTextSizes(unselectedSize: Float, selectedSize: Float) {
        unselectedTextSize = unselectedSize
        selectedTextSize = selectedSize
        // 立即更新当前样式
        updateTextStyle(isSelected)
    }

    // 根据选中状态更新文本样式
    fun updateTextStyle(selected: Boolean) {
        val textSize = if (selected) selectedTextSize else unselectedTextSize
        // COMPLEX_UNIT_PX takes the float as raw pixels, so the default 14f and 16f mean 14 px and
        // 16 px, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // 设置加粗
        if (selected) {
            // Bolding is a flag on the paint rather than a typeface change, so the label keeps its
            // font.
            textView.paint.isFakeBoldText = true  // 伪加粗
        } else {
            textView.paint.isFakeBoldText = false
        }
        // Setting the paint flag directly does not request a redraw, so the label is invalidated
        // by hand.
        textView.invalidate()  // 刷新显示
    }

    // 动态修改图标
    fun setImageSelector(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setSelectedState(selected: Boolean) {
        // Selecting both children lets selector drawables and color state lists show their
        // selected variants.
        textView.setSelected(selected)
        imageView.setSelected(selected)

        // 切换选中状态时更新文本样式
        updateTextStyle(selected)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setTextSelector(id: Int) {
        // The id must name a color state list resource, resolved against this view's context.
        textView.setTextColor(ContextCompat.getColorStateList(context, id))
    }
}
