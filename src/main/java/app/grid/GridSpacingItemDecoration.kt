/*
 * Adds per-item spacing in a RecyclerView grid, deriving each item's column and row from its
 * adapter position. Left and right offsets scale with the column, and top and bottom offsets
 * depend on whether the item is in the first or last row.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val edgeSpacing: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The position comes from the adapter, not the child index, so the row and column stay
        // correct while scrolled.
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return  // 如果没有位置，直接返回
        }

        val adapter = parent.adapter
        // With no adapter the count is 0, so no row matches the last row and every item keeps a
        // bottom offset.
        val totalItemCount = adapter?.itemCount ?: 0
        // For example, position 7 with spanCount 3 gives column 1 and row 2.
        val column = position % spanCount
        val row = position / spanCount

        // 计算总行数
        val totalRows = (totalItemCount + spanCount - 1) / spanCount // 向上取整
        // 计算第一行的边距
        val top = if (row == 0) 0 else edgeSpacing / 2

        // 计算底部边距的逻辑
        val bottom = if (row == totalRows - 1) {
            // 是最后一行
            0
        } else {
            // 不是最后一行，计算正常的底部边距
            edgeSpacing / 2
        }

        // 均匀分布的左右边距计算
        val left = (column + 1) * spacing / (spanCount + 1)
        // With spanCount 3 and spacing 40, columns 0, 1 and 2 get left/right offsets of 10/30,
        // 20/20 and 30/10.
        val right = (spanCount - column) * spacing / (spanCount + 1)

        // 设置边距
        outRect.set(left, top, right, bottom)
    }
}
