/*
 * Hosts a horizontal row of BottomNavigationItem cells that callers add in code, with text color
 * and sizes read once from XML attributes at construction. Each added item keeps a caller-chosen
 * id; a click or setSelectPosition selects the items whose id matches, clears the rest, then
 * notifies the single registered listener. An item added after a selection starts unselected.
 */
package com.example.mylibrary.view.bottomNav

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.example.mylibrary.R

class BottomNavigationLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    private var textColorRes: Int = 0


    private var textSize = 0f  // 未选中大小
    private var selectedTextSize = 0f  // 选中大小


    private val items = mutableListOf<BottomNavigationItem>()
    // 记录选中项ID
    var selectedItemId: Int = -1
        private set
    private var lastPosition: Int = 0



    init {
        orientation = HORIZONTAL
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationLayout)
        textColorRes =
            typedArray.getResourceId(R.styleable.BottomNavigationLayout_bottomItemTextColor, 0)
        // getDimension converts dimension attributes to pixels, matching the pixel unit the items
        // use; the fallbacks are raw pixels.
        textSize = typedArray.getDimension(
            R.styleable.BottomNavigationLayout_bottomItemTextSize,
            14f  // 默认未选中大小
        )
        selectedTextSize = typedArray.getDimension(
            R.styleable.BottomNavigationLayout_bottomItemTextSelectedSize,
            16f  // 默认选中大小
        )

        typedArray.recycle()
    }

    // The id is recorded even when no item matches it, and then every item ends up unselected;
    // duplicate ids would select each matching item.
    private fun setSelectedItem(selectedId: Int) {
        selectedItemId = selectedId
        items.forEach { item ->
            item.setSelectedState(item.positionId == selectedId)
        }
    }

    // itemId is the value the listener receives, not the item's index in the row.
    fun addItem(itemId: Int, text: String, imageSelectorResId: Int) {
        val item = BottomNavigationItem(context).apply {
            positionId = itemId
            setImageSelector(imageSelectorResId) // 应用图标选择器
            if (textColorRes != 0) setTextSelector(textColorRes) // 应用文字颜色选择器
            setTextSizes(textSize, selectedTextSize)
            setText(text)  // 设置文字


            setOnClickListener {
                setSelectPosition(itemId)
            }
        }
        items.add(item)
        addView(item)

        // 调整权重使子项平均分布
        val params = item.layoutParams as LayoutParams
        params.weight = 1f
    }



    // 设置点击监听器
    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        onItemSelectedListener = listener
    }

    // Selection is applied before the listener runs, so it already sees the new selectedItemId;
    // the listener fires even when the id was already selected.
    fun setSelectPosition(position: Int) {
        this.setSelectedItem(position)
        onItemSelectedListener?.invoke(position)
    }

}
