/*
 * Slides a drawable under a tab strip's titles as the pager scrolls. onPositionDataProvide stores
 * each title's PositionData and places the indicator under the first title. onPageScrolled blends
 * the current and next title's edges into left and right, and onDraw paints the drawable across
 * that span.
 */
package com.example.common_moudle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * Tab indicator that draws a drawable at the bottom of the selected title and slides it while
 * the pages scroll. Mode 0 spans the title's width, mode 2 uses drawableWidth, centred.
 */
class CommonPagerIndicator(context: Context) : View(context), IPagerIndicator {
    private var mode = 0
    private var indicatorDrawable: Drawable? = null
    private var drawableHeight = 0f
    private var drawableWidth = 0f
    private var positions: List<PositionData> = emptyList()
    private var left = 0f
    private var right = 0f

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setIndicatorDrawable(drawable: Drawable?) {
        indicatorDrawable = drawable
    }

    fun setDrawableHeight(height: Float) {
        drawableHeight = height
    }

    fun setDrawableWidth(width: Float) {
        drawableWidth = width
    }

    /**
     * Any mode other than 2 uses the title's own left and right edges.
     */
    private fun edges(data: PositionData): Pair<Float, Float> =
        if (mode == 2) {
            val center = data.horizontalCenter().toFloat()
            (center - drawableWidth / 2) to (center + drawableWidth / 2)
        } else {
            data.mLeft.toFloat() to data.mRight.toFloat()
        }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        // Both indexes are clamped, so on the last page next equals current and the indicator
        // stays put.
        val current = edges(positions[position.coerceIn(0, positions.size - 1)])
        val next = edges(positions[(position + 1).coerceIn(0, positions.size - 1)])
        // This is a linear blend: edges 0..100 and 100..220 at offset 0.25 give left 25 and right
        // 130.
        left = current.first + (next.first - current.first) * positionOffset
        right = current.second + (next.second - current.second) * positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
        onPageScrolled(0, 0f, 0)
    }

    override fun onDraw(canvas: Canvas) {
        // Without a drawable nothing is drawn.
        val drawable = indicatorDrawable ?: return
        // The drawable sits at the bottom, drawableHeight tall; the float edges are truncated to
        // whole pixels.
        drawable.setBounds(left.toInt(), (height - drawableHeight).toInt(), right.toInt(), height)
        drawable.draw(canvas)
    }
}
