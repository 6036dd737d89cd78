/*
 * Wraps Glide calls that load images into ImageViews, both directly and through
 * GalleryImgLoadEngine. loadDrawable and loadBitmap build a request with optional placeholder and
 * error resources and a disk cache strategy chosen by the circleCrop flag. loadImage,
 * loadWithCallback and loadWithOverride then add transforms, sizes or listeners and start the
 * request with into. The other methods start their own Glide requests, and the nested listener
 * classes turn Glide's success and failure callbacks into plain lambdas. Every listener here
 * returns false, so Glide still delivers the image or the error drawable to the view as usual.
 */
package app.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageLoader {

    /**
     * Returns the configured builder without starting it; the caller adds options and calls into.
     * Placeholder and error are applied only when non-null.
     */
    @SuppressLint("CheckResult")
    fun loadDrawable(
        view: ImageView,
        url: String,
        @DrawableRes placeHolder: Int?,
        @DrawableRes error: Int?,
        circleCrop: Boolean = false
    ): RequestBuilder<Drawable> {
        // Glide.with(view) scopes the request to the view's host, so the load is paused or cleared
        // along with that host.
        return Glide.with(view)
            .load(url)
            .apply {
                placeHolder?.let {
                    placeholder(it)
                }
                error?.let {
                    // The this. prefix sends the call to the builder's error method, because error
                    // is also the name of the parameter here.
                    this.error(it)
                }
                // The flag only chooses which DiskCacheStrategy value goes to diskCacheStrategy.
                val createFrom = if (circleCrop) {
                    DiskCacheStrategy.AUTOMATIC
                } else {
                    DiskCacheStrategy.NONE
                }
                diskCacheStrategy(createFrom)
            }
    }

    /**
     * Same as loadDrawable but calls asBitmap() before load. Here circleCrop chooses ALL instead of
     * AUTOMATIC.
     */
    @SuppressLint("CheckResult")
    fun loadBitmap(
        view: ImageView,
        url: String,
        @DrawableRes placeHolder: Int?,
        @DrawableRes error: Int?,
        circleCrop: Boolean = false
    ): RequestBuilder<Bitmap> {
        // asBitmap has to come before load so that the builder is a RequestBuilder<Bitmap>,
        // matching the return type.
        return Glide.with(view)
            .asBitmap()
            .load(url)
            .apply {
                placeHolder?.let {
                    placeholder(it)
                }
                error?.let {
                    this.error(it)
                }
                val createFrom = if (circleCrop) {
                    DiskCacheStrategy.ALL
                } else {
                    DiskCacheStrategy.NONE
                }
                diskCacheStrategy(createFrom)
            }
    }

    /**
     * Always builds with circleCrop = true, so this path uses AUTOMATIC disk caching, and error
     * falls back to placeHolder when it is not given.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadImage(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        radius: Int = -1,
    ) {
        loadDrawable(view, url, placeHolder, error, true)
            .apply {
                // With the default -1 or with 0, no corner transform is added; for example, radius
                // 12 rounds the corners by 12 pixels.
                if (radius > 0) {
                    transform(RoundedCorners(radius))
                }
            }
            .into(view)
    }

    /**
     * Cancels any pending Glide load on the view and releases the resource it held.
     */
    fun clear(view: ImageView) {
        Glide.with(view).clear(view)
    }

    /**
     * Going through Glide rather than setting the bitmap directly replaces any request Glide still
     * has running on this view.
     */
    fun setBitmap(imageView: ImageView, bitmap: Bitmap) {
        Glide.with(imageView)
            .load(bitmap)
            .into(imageView)
    }

    fun setDrawable(imageView: ImageView, drawable: Drawable) {
        Glide.with(imageView)
            .load(drawable)
            .into(imageView)
    }

    /**
     * asGif decodes the resource as an animated GIF; a resource in another format does not decode
     * on this path.
     */
    @JvmStatic
    fun loadDrawableRes(@DrawableRes resId: Int, view: ImageView) {
        Glide.with(view).asGif()
            .load(resId)
            .into(view)
    }

    /**
     * The .gif test ignores case, so "photo.GIF" takes the asGif() branch. radiusDP of 0 or less adds
     * nothing.
     */
    @SuppressLint("CheckResult")
    fun loadSized(
        url: String,
        view: ImageView,
        radiusDP: Int = 0,
        width: Int,
        height: Int
    ) {
        // The same case-insensitive extension test runs again below to choose the transform, so
        // both choices always agree for a given url.
        if (url.endsWith(".gif", true)) {
            Glide.with(view).asGif()
        } else {
            Glide.with(view).asDrawable()
        }.run {
            override(width, height)
            // Glide's option methods change the builder in place, so calls whose return value is
            // dropped still take effect, which is why CheckResult is suppressed.
            apply {
                if (radiusDP > 0) {
                    if (url.endsWith(".gif", true)) {
                        // For GIFs, CenterCrop and RoundedCorners are passed together. Other images get
                        // only RoundedCorners.
                        transform(CenterCrop(), RoundedCorners(radiusDP))
                    } else {
                        transform(RoundedCorners(radiusDP))
                    }
                }

            }
            // For example, loadSized("a.gif", v, 8, 100, 100) decodes a GIF at 100x100,
            // center-crops it, then rounds the corners by 8; RoundedCorners receives radiusDP
            // unchanged.
            load(url).into(view)
        }
    }

    fun loadWithCallback(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        onSizeReady: ((Int?, Int?) -> Unit)? = null,
    ) {
        // circleCrop = true makes loadBitmap use DiskCacheStrategy.ALL; addListener keeps any
        // listener already on the builder, and BitmapSizeListener reports the bitmap's width and
        // height.
        loadBitmap(view, url, placeHolder, error, circleCrop = true)
            .addListener(BitmapSizeListener(onSizeReady))
            .into(view)
    }

    /**
     * 监听是否加载成功
     */
    @SuppressLint("CheckResult")
    fun loadWithListeners(
        url: String,
        img: ImageView,
        onFailed: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Options come from a fresh RequestOptions object merged in with apply. The listener is
        // attached with listener, not addListener.
        Glide.with(img)
            .load(url)
            .listener(DrawableLoadListener(onFailed, onSuccess))
            .apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true)
                    .disallowHardwareConfig()
            )
            .into(img)
    }

    /**
     * 加载并强制重写宽高
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadWithOverride(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        width: Int,
        height: Int,
        radius: Int = 0,
        showLog: Boolean = false,
    ) {
        // A radius of 0 or less leaves transform null, so no corner rounding is applied.
        val transform = if (radius > 0) {
            RoundedCorners(radius)
        } else null
        // With circleCrop = true, disk caching is AUTOMATIC; override then forces the decode size,
        // for example the maxWidth and maxHeight that GalleryImgLoadEngine passes in.
        loadDrawable(view, url, placeHolder, error, circleCrop = true)
            .override(width, height)
            .apply {
                if (showLog) {
                    // The time is read while the request is being set up, just before into starts
                    // it, so each printed figure is the milliseconds from setup to the outcome.
                    val time = System.currentTimeMillis()
                    addListener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            println("ldap: loadWithOverride img-success-time: ${System.currentTimeMillis() - time}, url:${url}")
                            // Returning false lets Glide continue and put the drawable on the
                            // view; returning true would stop it.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            println("ldap: loadWithOverride img-failed-time: ${System.currentTimeMillis() - time}, url: ${url}")
                            return false
                        }
                    })
                }
                // The corner transform is added after the listener, and only when a positive
                // radius produced one.
                transform?.let {
                    transform(transform)
                }
            }.into(view)
    }

    /**
     * 预加载，监听图片加载状态
     */
    @JvmStatic
    fun preloadImage(context: Context, url: String, onPreFailed: () -> Unit, onPreSuccess: () -> Unit) {
        // preload fetches into Glide's caches without a target view, so a later load with the same
        // url and matching options can be served from cache.
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    p1: Any?,
                    p2: Target<Drawable>?,
                    p3: Boolean
                ): Boolean {
                    // The GlideException is discarded, so the caller learns only that the load
                    // failed.
                    onPreFailed.invoke()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    p1: Any?,
                    p2: Target<Drawable>?,
                    dataSource: DataSource?,
                    p4: Boolean
                ): Boolean {
                    onPreSuccess.invoke()
                    return false
                }
            })
            .preload()
    }

    /**
     * Both callbacks return false. Only onResourceReady reports anything.
     */
    class BitmapSizeListener(private val callback: ((Int?, Int?) -> Unit)?
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            p0: GlideException?,
            p1: Any?,
            p2: Target<Bitmap>?,
            p3: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            p0: Bitmap?,
            p1: Any?,
            p2: Target<Bitmap>?,
            p3: DataSource?,
            p4: Boolean
        ): Boolean {
            // Either size is null when Glide hands over a null bitmap, and nothing is reported
            // when no callback was given.
            callback?.invoke(p0?.width, p0?.height)
            return false
        }

    }

    /**
     * Used by loadWithListeners, this listener reports only success or failure: the exception,
     * model and data source are not passed on.
     */
    class DrawableLoadListener(
        private val onFailed: () -> Unit,
        private val onSuccess: () -> Unit
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            strict: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            onFailed.invoke()
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false still lets Glide set the drawable on the target after onSuccess
            // runs.
            onSuccess.invoke()
            return false
        }

    }

}
