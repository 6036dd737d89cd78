/*
 * Binds each banner page's string to an image through ImageLoader, with one optional drawable as
 * both placeholder and error image.
 */
package app.banner

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.gallery.ImageLoader
import app.util.IndexUtils
import com.ld.base.R
import com.zhpan.bannerview.BannerViewHolder
import com.zhpan.bannerview.BaseBannerAdapter

/**
 * Banner幻灯片

 */
open class BannerAdapter(
    @DrawableRes private val placeholder: Int? = null
) : BaseBannerAdapter<String>() {

    override fun onBind(
        holder: BannerViewHolder<String>,
        data: String,
        position: Int,
        pageSize: Int
    ) {
        // The !! throws if the item layout returned by getLayoutId lacks this view.
        val imageView = holder.findViewById<AppCompatImageView>(R.id.engine_comm_banner_img)!!

        // 绑定数据
        ImageLoader.loadImage(
            data,
            imageView,
            placeHolder = placeholder,
            error = placeholder
        )
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.engine_common_banner_item
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getData(): MutableList<String> {
        return mList
    }

    /**
     * Maps a page position into the data range via IndexUtils.wrapIndex over the current list
     * size.
     */
    fun toRealPosition(position: Int): Int {
        return IndexUtils.wrapIndex(position, mList.size)
    }
}
