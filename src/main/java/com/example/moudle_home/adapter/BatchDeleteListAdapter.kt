/*
 * Binds apps in a batch delete list, showing a checked or unchecked box from each item's isEnabled
 * flag along with name, icon and a one-based user number; getSelectedItems returns the items whose
 * flag is set.
 */
package com.example.moudle_home.adapter

import android.widget.ImageView
import com.example.moudle_home.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import app.imagepicker.GlideImageLoader
import app.model.AppState

class BatchDeleteListAdapter : BaseQuickAdapter<AppState, BaseViewHolder>(R.layout.item_batch_delete) {


    override fun convert(holder: BaseViewHolder, item: AppState) {
        // takeIf yields null when isEnabled is false, which sends the row to the unchecked image.
        item.takeIf { it.isEnabled }
            ?.run { holder.setImageResource(R.id.checkbox, R.drawable.ic_checked) }
            ?: run { holder.setImageResource(R.id.checkbox, R.drawable.ic_uncheck) }
        item.manageInfo?.name?.let {
            holder.setText(R.id.name, it)
        }
        item.manageInfo?.icon?.let {
            GlideImageLoader.loadDrawable(holder.getView<ImageView>(R.id.img), it)
        }
        // A user id of 2 shows as 3; with no manage info the number view is left as it was.
        item.manageInfo?.userId?.let {
            holder.setGone(R.id.number, false)
            holder.setText(R.id.number, "${it + 1}")
        }
    }

    fun getSelectedItems(): List<AppState> {
        return this.data.filter { it.isEnabled }
    }


}
