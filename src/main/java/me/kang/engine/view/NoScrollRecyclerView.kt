/*
 * A RecyclerView that tells any caller of canScrollHorizontally or canScrollVertically that it
 * can't scroll, so parents see it as fixed; its own touch scrolling still depends on its layout
 * manager.
 */
package me.kang.engine.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attributeSet, defStyle) {

    override fun canScrollHorizontally(direction: Int) = false
    override fun canScrollVertically(direction: Int) = false
}
