/*
 * A LinearLayoutManager that turns down scrolling on both axes, so a RecyclerView using it still
 * lays out items in the given orientation but ignores drag and fling scrolling.
 */
package me.kang.engine.manager

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("WrongConstant")
class NoScrollLinearLayoutManager(context: Context,
                                  @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false)
    : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * RecyclerView checks these two flags before it scrolls by touch or by scrollBy; with both
     * false, content past the visible area can only be seen if the view is made tall or wide
     * enough.
     */
    override fun canScrollVertically(): Boolean = false
    override fun canScrollHorizontally(): Boolean = false
}
