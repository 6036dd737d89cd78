/*
 * Gives the picker Glide-based loading for album covers, grid thumbnails and previews, and skips
 * each load when ActivityCompatHelper rejects the context. Covers and thumbnails build their Glide
 * requests here, while the two loadImage overloads delegate to GlideImageLoader. The engine is a
 * lazily created singleton reached through getInstance.
 */
package app.imagepicker

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

/**
 * [Engine that supports loading of image paths in different scenes]
 */
class PictureImageEngine private constructor() : ImageEngine {
    companion object {
        private var instance: PictureImageEngine? = null
            /**
             * Uses the same guarded lazy creation as the compress engine: the engine is built once
             * under a lock on the companion, then returned as stored.
             */
            @JvmName("lazyInstance") get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = PictureImageEngine()
                            return field
                        }
                    }
                }
                return field
            }

        /**
         * Get ImageEngine single instance
         */
        fun getInstance() = instance!!
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // Returns without loading when the context fails the helper's check.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // An override of 180 by 180 scaled by a sizeMultiplier of 0.5 decodes at 90 by 90. The
        // result is then center-cropped and given 8-pixel corners.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Grid cells decode at 200 by 200 and are center-cropped to fill the square.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .into(imageView)
    }

    override fun loadImage(context: Context?, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Loads at most maxWidth by maxHeight with no placeholder, rounding or timing log, and
        // caches to disk.
        GlideImageLoader.loadWithOverride(url, imageView, null, null, maxWidth, maxHeight, 0, false)
    }

    override fun loadImage(context: Context?, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Uses loadUrl's defaults: disk caching, no placeholder and no rounding.
        GlideImageLoader.loadUrl(url, imageView)
    }

    override fun pauseRequests(context: Context) {
        // Pauses the requests of this context's Glide RequestManager until resumeRequests is
        // called with the same context.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }
}
