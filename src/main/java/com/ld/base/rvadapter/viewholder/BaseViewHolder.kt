/*
 * Row holder that finds each child view by id on first use and caches it, so later setText,
 * setTextColor, setImage and visibility calls reuse the found view. Each setter returns the holder
 * so calls can be chained.
 */
package com.ld.base.rvadapter.viewholder

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of BaseQuickAdapter: finds a row's views by id once and sets them in one call.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Keyed by view id; the holder keeps one itemView for its whole life, so cached views stay
     * valid across binds.
     */
    private val views = SparseArray<View>()

    fun <T : View> getView(@IdRes viewId: Int): T {
        // The cast is unchecked: asking for the wrong view type for an id fails with
        // ClassCastException where the result is used.
        @Suppress("UNCHECKED_CAST")
        var view = views.get(viewId) as T?
        if (view == null) {
            // An id missing from the row throws IllegalStateException instead of returning null,
            // and a found view is cached for the next call.
            view = itemView.findViewById(viewId)
                ?: throw IllegalStateException("No view found with id $viewId")
            views.put(viewId, view)
        }
        return view
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }

    fun setImageResource(@IdRes viewId: Int, @DrawableRes imageResId: Int): BaseViewHolder {
        getView<ImageView>(viewId).setImageResource(imageResId)
        return this
    }

    fun setImageDrawable(@IdRes viewId: Int, drawable: Drawable?): BaseViewHolder {
        getView<ImageView>(viewId).setImageDrawable(drawable)
        return this
    }

    /** isGone true hides the view without keeping its space. */
    fun setGone(@IdRes viewId: Int, isGone: Boolean): BaseViewHolder {
        // GONE frees the view's space in the layout; setVisible below uses INVISIBLE, which keeps
        // it.
        getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE
        return this
    }

    /** isVisible false hides the view but keeps its space. */
    fun setVisible(@IdRes viewId: Int, isVisible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }
}
