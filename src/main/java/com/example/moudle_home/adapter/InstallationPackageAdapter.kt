/*
 * Binds uploaded package files to rows showing icon, name, formatted size and version, and
 * registers the install button for child click callbacks so the host handles install taps.
 */
package com.example.moudle_home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.example.common_moudle.bean.UploadFileInfo
import com.example.moudle_home.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import common.SpeedUtils
import app.imagepicker.GlideImageLoader

class InstallationPackageAdapter :
    BaseQuickAdapter<UploadFileInfo, BaseViewHolder>(R.layout.item_installation_package) {
    init {
        addChildClickViewIds(R.id.tv_install)
    }

    override fun convert(holder: BaseViewHolder, item: UploadFileInfo) {
        val imgIcon = holder.getView<ImageView>(R.id.iv_icon)
        val titleTv = holder.getView<TextView>(R.id.tv_app_name)
        val tvApkSize = holder.getView<TextView>(R.id.tv_app_size)
        item.icon?.let { GlideImageLoader.loadDrawable(imgIcon, it) }
        titleTv.text = item.name
        // The raw size is passed through SpeedUtils.formatSize before it is shown.
        tvApkSize.text = SpeedUtils.formatSize(item.size)
        holder.setText(R.id.version, item.version.toString())

    }
}
