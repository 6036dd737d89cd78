package app.gallery

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.bumptech.glide.c
import com.bumptech.glide.load.resource.bitmap.h0_2

class GalleryImgLoadEngine private constructor(): ImageEngine {
    companion object {

        private var instance: GalleryImgLoadEngine? = null

        fun getInstance(): GalleryImgLoadEngine {
            // Same double-checked creation as the compression engine, so every selector shares one
            // loader.
            return instance?: synchronized(this) {
                instance ?: GalleryImgLoadEngine().also { loader->
                    instance = loader
                }
            }
        }

    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // Returns early, leaving the view untouched, when the context fails the selector's
        // validity check.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        c.E(context).u().q(url).v0(180, 180).F0(0.5f)
            .O0(com.bumptech.glide.load.resource.bitmap.m_2(),
                h0_2(8))
            .k1(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        c.E(context).q(url).v0(200, 200).i().k1(imageView)
    }

    /**
     * ImageLoader.loadImage always passes circleCrop = true and, with no radius given, adds no
     * h0_2 transform.
     */
    override fun loadImage(context: Context?, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        ImageLoader.loadImage(url, imageView)
    }

    override fun pauseRequests(context: Context) {
        c.E(context).R()
    }

    override fun resumeRequests(context: Context) {
        c.E(context).T()
    }

    /**
     * maxWidth and maxHeight become the override size; radius stays 0, so no h0_2 transform is
     * added.
     */
    override fun loadImage(context: Context?, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        ImageLoader.loadWithOverride(url, imageView, width = maxWidth, height = maxHeight)
    }

}
