/*
 * Shows each path in the list as an image row by loading that file from disk into the img view.
 */
package com.example.moudle_mine.adapter

import android.widget.ImageView
import com.example.moudle_mine.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import app.image.ImageHelper
import java.io.File

class FeedBackImgAdapter(feedBackImgs: MutableList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feed_back_img, feedBackImgs) {

    init {
        // Registers cancel as a child-click view, so taps on it reach whoever listens for child
        // clicks.
        addChildClickViewIds(R.id.cancel)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // The item is a local image path, loaded into the img view.
        val avatarView: ImageView = holder.getView(R.id.img)
        ImageHelper.loadFile(avatarView, File(item))
    }

}
