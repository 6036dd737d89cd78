/*
 * Adapter that shows a list of items from one row layout, with an optional header row above them
 * and an optional empty view that replaces the whole list while the data is empty. The single
 * header row takes an adapter position, so every listener position and every data index subtracts
 * headerCount. onCreateViewHolder builds rows and wires click, long-click and child-click
 * listeners from ids registered beforehand; the subclass fills each row in convert.
 * setNewInstance, setList, addData and removeAt change the data and notify the RecyclerView
 * themselves.
 */
package com.ld.base.rvadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.ld.base.rvadapter.viewholder.BaseViewHolder

/**
 * RecyclerView adapter over a list of items, each row inflated from one layout and filled by
 * convert. Row taps and taps on the registered child views go to the listeners.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean
    }

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    /**
     * setNewInstance keeps the caller's list as this list, while setList clears this list and adds
     * the given items into it.
     */
    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    /** The context of the RecyclerView that shows this adapter. */
    lateinit var context: Context
        /**
         * Assigned in onAttachedToRecyclerView, so convert must not read it before the adapter is
         * attached; reading it earlier throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * Read once for each new holder in onCreateViewHolder, so ids added later only reach holders
     * created afterwards; the set drops duplicate ids and keeps their order.
     */
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var headerLayout: LinearLayout? = null
    private var emptyLayout: FrameLayout? = null

    /**
     * All header views stack in one vertical LinearLayout, so the header takes one adapter
     * position at most, and none while it has no child views.
     */
    private val headerCount: Int
        get() = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    /** The empty view stands alone in the list while there are no items. */
    private fun showsEmpty(): Boolean = data.isEmpty() && (emptyLayout?.childCount ?: 0) > 0

    protected abstract fun convert(holder: VH, item: T)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    /**
     * Example: a header with two views and 5 items gives 1 + 5 = 6; no items with an empty view
     * set gives 1; no items and no empty view gives just the header count.
     */
    override fun getItemCount(): Int = if (showsEmpty()) 1 else headerCount + data.size

    /**
     * While the empty view shows, position 0 is the empty view and the header is hidden; otherwise
     * position 0 is the header when there is one, and the remaining positions are item rows of
     * type 0.
     */
    override fun getItemViewType(position: Int): Int = when {
        showsEmpty() -> EMPTY_VIEW
        position < headerCount -> HEADER_VIEW
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val special = when (viewType) {
            HEADER_VIEW -> headerLayout
            EMPTY_VIEW -> emptyLayout
            else -> null
        }
        // The header and empty layouts are single views reused across holders, so each is removed
        // from its previous parent before being wrapped in a new holder.
        if (special != null) {
            (special.parent as? ViewGroup)?.removeView(special)
            @Suppress("UNCHECKED_CAST")
            return BaseViewHolder(special) as VH
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(view) as VH
        // Listeners get the item index, not the adapter position: with a header the first item
        // sits at position 1 and arrives as 0. A holder without a position is ignored.
        view.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position - headerCount)
        }
        // The long click is consumed only when a listener is set and returns true.
        view.setOnLongClickListener { v ->
            val position = holder.bindingAdapterPosition
            position != RecyclerView.NO_POSITION &&
                onItemLongClickListener?.onItemLongClick(this, v, position - headerCount) == true
        }
        // Ids not found in this row layout are skipped by the safe call.
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, position - headerCount)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Header and empty holders have nothing to bind.
        if (getItemViewType(position) != 0) return
        convert(holder, data[position - headerCount])
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    /** Adds a view to the header row above the items. */
    fun addHeaderView(view: View) {
        // Created on the first call with full width and wrapped height, then reused; the full
        // refresh covers headerCount switching from 0 to 1.
        val layout = headerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerLayout = this
        }
        layout.addView(view)
        notifyDataSetChanged()
    }

    fun getHeaderLayout(): LinearLayout? = headerLayout

    /** The view shown in place of the list while it has no items; it replaces the previous one. */
    fun setEmptyView(view: View) {
        // Created once with the RecyclerView's full size; each call leaves only the newest view
        // inside it.
        val layout = emptyLayout ?: FrameLayout(view.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emptyLayout = this
        }
        layout.removeAllViews()
        layout.addView(view)
        notifyDataSetChanged()
    }

    fun setNewData(list: MutableList<T>?) {
        setNewInstance(list)
    }

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    /** Uses the given list itself as the data. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    /** Replaces the items with a copy of the given ones. */
    open fun setList(list: Collection<T>?) {
        // Passing the adapter's own list skips the clear, which would otherwise empty the source
        // before it is added back; null just clears the items.
        if (list !== data) {
            data.clear()
            list?.let { data.addAll(it) }
        }
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        // Checked before adding, because leaving the empty view changes every position; otherwise
        // the inserted range starts after the header and old items, e.g. header, 3 items, adding 2
        // notifies from 1 + 5 - 2 = 4 for 2 rows.
        val wasEmpty = showsEmpty()
        data.addAll(newData)
        if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(headerCount + data.size - newData.size, newData.size)
    }

    open fun removeAt(position: Int) {
        // position is a data index without the header; an index at or past data.size does nothing.
        // Removing the last item while an empty view is set redraws the whole list so the empty
        // view appears.
        if (position >= data.size) return
        data.removeAt(position)
        if (showsEmpty()) notifyDataSetChanged() else notifyItemRemoved(headerCount + position)
    }

    open fun remove(data: T) {
        // Removes the first equal item found; an item not in the list leaves everything unchanged.
        val index = this.data.indexOf(data)
        if (index != -1) removeAt(index)
    }

    fun removeItem(item: T) {
        remove(item)
    }

    companion object {
        /**
         * Item rows use type 0, so these two types only need to differ from 0 and from each other.
         */
        const val HEADER_VIEW = 0x10000111
        const val EMPTY_VIEW = 0x10000555
    }
}
