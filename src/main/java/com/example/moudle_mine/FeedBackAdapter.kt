package com.example.moudle_mine

import android.widget.TextView
import com.example.moudle_mine.bean.FeedBackBean
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder

/**
 * The feedback types as chips (item_feed_back); the checked one shows in the theme colour.
 */
class FeedBackAdapter(feedBackTypes: MutableList<FeedBackBean>) :
    BaseQuickAdapter<FeedBackBean, BaseViewHolder>(R.layout.item_feed_back, feedBackTypes) {

    /** The id of the checked type, or 0 when none is checked. */
    val checkedId: Int
        get() = data.firstOrNull { it.isChecked }?.id ?: 0

    override fun convert(holder: BaseViewHolder, item: FeedBackBean) {
        holder.setText(R.id.feed_back, item.str)
        holder.getView<TextView>(R.id.feed_back).isSelected = item.isChecked
        holder.setTextColor(R.id.feed_back, context.getColor(if (item.isChecked) com.example.common_moudle.R.color.color_theme else R.color.color_333333))
    }
}
