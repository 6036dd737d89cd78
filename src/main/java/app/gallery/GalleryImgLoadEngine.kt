/*
 * Supplies PictureSelector with Glide-backed image loading for album covers, grid cells and
 * previews. Every load method first checks the context with
 * ActivityCompatHelper.assertValidRequest and returns early if it fails. Covers and grid cells
 * call Glide directly with fixed sizes, while both loadImage overloads go through ImageLoader. One
 * lazily created instance is shared, and GalleryLauncher attaches it to the in-app picker.
 */
package app.gallery

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class GalleryImgLoadEngine private constructor(): ImageEngine {
    companion object {

        private var instance: GalleryImgLoadEngine? = null

        /**
         * The outer check skips the lock once an instance exists; the inner check stops a thread
         * that waited on the lock from creating a second loader.
         */
        fun getInstance(): GalleryImgLoadEngine {
            return instance?: synchronized(this) {
                instance ?: GalleryImgLoadEngine().also { loader->
                    instance = loader
                }
            }
        }

    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // When the check fails, nothing is started, and the view keeps whatever it showed before.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // asBitmap decodes a single still frame; the 180x180 override scaled by sizeMultiplier 0.5
        // asks for about 90x90 pixels, which are then center-cropped and given 8-pixel rounded
        // corners.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
            .transform(CenterCrop(),
                RoundedCorners(8))
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Grid cells skip asBitmap, so each loads as a drawable at 200x200, center-cropped.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    /**
     * ImageLoader.loadImage always passes circleCrop = true and, with no radius given, adds no
     * RoundedCorners transform.
     */
    override fun loadImage(context: Context?, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        ImageLoader.loadImage(url, imageView)
    }

    override fun pauseRequests(context: Context) {
        // pauseRequests and resumeRequests act on every request of the context's RequestManager,
        // not only the ones this engine started.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * maxWidth and maxHeight become the override size; radius stays 0, so no RoundedCorners transform is
     * added.
     */
    override fun loadImage(context: Context?, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        ImageLoader.loadWithOverride(url, imageView, width = maxWidth, height = maxHeight)
    }

}
