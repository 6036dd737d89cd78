package com.example.moudle_mine.adapter

import android.widget.ImageView
import com.example.moudle_mine.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import t1.ImageLoader

/**
 * Each String in the list fills one item_feed_back_img row; with no argument, null is passed to
 * the base adapter.
 */
class FeedBackImgAdapter(feedBackImgs: MutableList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feed_back_img, feedBackImgs) {

    init {
        h(R.id.cancel)
    }

    override fun C(holder: BaseViewHolder, item: String) {
        // The img view and the item string go to ImageLoader together.
        val avatarView: ImageView = holder.getView(R.id.img)
        ImageLoader.k(avatarView, item)
    }

}
