/*
 * Lays out navigation cells in a row and tracks a selected id. Text color and pixel sizes are read
 * from XML once, then pushed into each cell as addItem creates it. A tap or a direct
 * setSelectPosition call marks every cell whose id matches, records the id and then notifies the
 * listener.
 */
package com.example.common_moudle.view.bottomNav

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.example.common_moudle.R

/**
 *  底部导航菜单容器
 */
class BottomNavigationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var pendingPosition = 0
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    var selectedItemId = -1
        private set
    private val items: MutableList<BottomNavigationItem> = ArrayList()
    private var textColorRes = 0
    private var textSize = 0f
    private var selectedTextSize = 0f

    init {
        orientation = HORIZONTAL
        context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationLayout).apply {
            textColorRes = getResourceId(R.styleable.BottomNavigationLayout_bottomItemTextColor, 0)
            // getDimension returns pixels; the 14 and 16 fallbacks are used as raw pixel values.
            textSize = getDimension(R.styleable.BottomNavigationLayout_bottomItemTextSize, 14f)
            selectedTextSize =
                getDimension(R.styleable.BottomNavigationLayout_bottomItemTextSelectedSize, 16f)
            recycle()
        }
    }

    // 添加底部导航项
    fun addItem(id: Int, title: String, imgRes: Int) {
        val item = BottomNavigationItem(context)
        item.positionId = id
        item.setImageSelector(imgRes)
        if (textColorRes != 0) item.setTextSelector(textColorRes)
        item.updateTextSizes(textSize, selectedTextSize)
        item.setText(title)
        item.setOnClickListener { setSelectPosition(id) }
        items.add(item)
        addView(item)
        // addView has already given the cell LinearLayout params, so the cast holds; weight 1
        // shares spare width equally between cells.
        val layoutParams = item.layoutParams as LayoutParams
        layoutParams.weight = 1f // 布局参数
    }

    // 设置选中项
    private fun setSelectedItem(selectedId: Int) {
        for (item in items) {
            item.setSelectedState(item.positionId == selectedId)
        }
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        onItemSelectedListener = listener
    }

    /**
     * Runs on every tap, even on the current cell. An id that no cell has deselects every cell but
     * is still stored and reported.
     */
    fun setSelectPosition(position: Int) {
        setSelectedItem(position)
        selectedItemId = position
    if (null != onItemSelectedListener) onItemSelectedListener!!.invoke(position)   }
}
